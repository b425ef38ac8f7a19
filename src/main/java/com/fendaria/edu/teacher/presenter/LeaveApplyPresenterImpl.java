/*
 * Submits a leave request with its type, content, and start and end times, and tells the view when
 * the server accepts it.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.LeaveApplyContract;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class LeaveApplyPresenterImpl implements LeaveApplyContract.ILeaveApplyPresenter {

    private LeaveApplyContract.ILeaveApplyView view;

    public LeaveApplyPresenterImpl(LeaveApplyContract.ILeaveApplyView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    @Override
    public void apply(String type, String content, String startTime, String endTime) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // All four values go out as given, as strings. The times are not parsed or checked
            // here, so any format check falls to the server.
            map.put("type", type);
            map.put("content", content);
            map.put("start_time", startTime);
            map.put("end_time", endTime);

            // The returned JSONObject is ignored; only a successful reply matters, and it triggers
            // applySuc.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().addRest(ApiManager.generalRequestBody(map)), new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    if (view != null) {
                        view.applySuc();
                    }
                    return null;
                }
            }, view);
        }
    }
}
