/*
 * Fetches the check-in photo summary, submits the teacher's audit choice for it, and reports each
 * reply to the view. Every request method shows progress, builds a map, turns it into a body
 * through ApiManager and passes it to rxRequest with a callback and the view. Callbacks read the
 * view field when they run, so nothing is delivered after detach. The yes and no methods call the
 * same audit endpoint with whatever audit_status they are given, and both hand the reply to
 * setCheckInPhoto_Confirmed.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ClockImgConfirmedContract;
import com.fendaria.edu.teacher.domain.CheckPhotominute;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class ClockImgConfigmedPresenterImp implements ClockImgConfirmedContract.IClockImgConfirmedPresenter {

    private ClockImgConfirmedContract.IClockImgConfirmedView view;

    public ClockImgConfigmedPresenterImp(ClockImgConfirmedContract.IClockImgConfirmedView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void getMessageList() {
        if (view != null) {
            view.showProgress();
            // Sent empty, because the list request carries no parameters.
            Map<String, Object> map = new HashMap<>();

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getCheckPhotominuteList(ApiManager.generalRequestBody(map)), new Function1<CheckPhotominute, Unit>() {
                @Override
                public Unit invoke(CheckPhotominute checkPhotominute) {
                    if (view != null) {
                        // The string concatenation logs the whole reply through its toString.
                        TeacherExtensionKt.loge("checkPhotominute======"+checkPhotominute);
                        view.fillMessageList(checkPhotominute);
                    }
                    return null;
                }
            }, view);
        }
    }

    @Override
    public void getYes_confirmed(String audit_status) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("audit_status", audit_status);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getAuditMyCheckIn(ApiManager.generalRequestBody(map)), new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    if (view != null) {
                        // String.valueOf turns a null reply into the text null instead of
                        // throwing.
                        view.setCheckInPhoto_Confirmed(String.valueOf(jsonObject));
                    }
                    return null;
                }
            }, view);
        }


    }
    @Override
    public void getNo_confirmed(String audit_status) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // This method differs from getYes_confirmed only by its name, so the server tells the
            // two outcomes apart from the audit_status value alone.
            map.put("audit_status", audit_status);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getAuditMyCheckIn(ApiManager.generalRequestBody(map)), new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    if (view != null) {
                        view.setCheckInPhoto_Confirmed(String.valueOf(jsonObject));
                    }
                    return null;
                }
            }, view);
        }
    }

}
