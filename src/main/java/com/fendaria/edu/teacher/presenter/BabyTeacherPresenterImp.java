/*
 * Loads a teacher's BabyTeacher record and updates that teacher's check-in photo. Both methods
 * show progress, send a parameter map through ApiManager.generalRequestBody and rxRequest, and
 * hand the reply to the view. detach nulls the shared view field, which is checked before each
 * request and again in each callback.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.BabayTeacherContract;
import com.fendaria.edu.teacher.domain.BabyTeacher;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class BabyTeacherPresenterImp implements BabayTeacherContract.IBabayTeacherPresenter {
    private BabayTeacherContract.IBabayTeacherView view;

    public BabyTeacherPresenterImp(BabayTeacherContract.IBabayTeacherView view) {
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
    public void getMessageList(String uid) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            // The uid argument goes out under "teacher_id".
            params.put("teacher_id",uid );
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getBabyTeacherList(ApiManager.generalRequestBody(params)), new Function1<BabyTeacher, Unit>() {
                @Override
                public Unit invoke(BabyTeacher babyTeacher) {
                    if (view != null) {
                        TeacherExtensionKt.loge("babyteacher======" + babyTeacher);
                        view.fillMessageList(babyTeacher);
                    }
                    return null;
                }
            }, view);
        }

    }

    /**
     * Unlike the patriarch photo edit, the key here is fixed and name is sent as the value of
     * "checkin_photo", so a call with ("7", "a.jpg") sends {teacher_id: "7", checkin_photo:
     * "a.jpg"}. The JSON reply goes to setDeltetTeacherPicter.
     */
    @Override
    public void getDeleteTeacherPicter(String teacher_id, String name) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("teacher_id", teacher_id);
            params.put("checkin_photo", name);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().editTeacherCheckInInfo(ApiManager.generalRequestBody(params)), new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    // Checked again because detach may have cleared the view during the request.
                    if (view != null) {
                        view.setDeltetTeacherPicter(jsonObject);
                    }
                    return null;
                }
            }, view);
        }

    }
}
