/*
 * Runs three requests about one student's check-ins: a month's CheckIn list, one day's SignDetail,
 * and a leave approval. Each method shows progress, builds a parameter map, sends it through
 * ApiManager.generalRequestBody and rxRequest, and forwards the typed reply to the matching view
 * callback. All callbacks share the view field, and detach clears it, so every step checks it
 * first.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.BabyCheckInContract;
import com.fendaria.edu.teacher.domain.CheckIn;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class BabyCheckInPresenterImpl implements BabyCheckInContract.IBabyCheckInPresenter {
    private BabyCheckInContract.IBabyCheckInView view;

    public BabyCheckInPresenterImpl(BabyCheckInContract.IBabyCheckInView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {
        // After this, replies still in flight find a null view and skip their updates.
        view = null;
    }

    /**
     * studentid is sent as "id" and the month argument as "month".
     */
    @Override
    public void getMonthCheckInList(String studentid, String month) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("id", studentid);
            params.put("month", month);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().babyMonthCheckIn(ApiManager.generalRequestBody(params)), new Function1<List<CheckIn>, Unit>() {
                @Override
                public Unit invoke(List<CheckIn> list) {
                    // detach may have cleared the view before the list arrives.
                    if (view != null) {
                        view.setList(list);
                    }
                    return null;
                }
            }, view);
        }
    }

    /**
     * Uses the same "id" key for the student as the month query, with the day string under "day";
     * the SignDetail reply goes to setDetail.
     */
    @Override
    public void getCheckInDetail(String studentid, String day) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("id", studentid);
            params.put("day", day);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().babyCheckInDetail(ApiManager.generalRequestBody(params)), new Function1<SignDetail, Unit>() {
                @Override
                public Unit invoke(SignDetail detail) {
                    if (view != null) {
                        view.setDetail(detail);
                    }
                    return null;
                }
            }, view);
        }

    }

    /**
     * Sends id under "id", checkId as "message_id", status as "audit_status" and reason as
     * "audit_content"; the content of the JSON reply is not read, and success is signalled only
     * through approvalLeaveSuc.
     */
    @Override
    public void approvalLeave( String id, String checkId, String status, String reason) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("message_id",checkId);
            params.put("audit_status", status);
            params.put("audit_content", reason);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().auditBabyRest(ApiManager.generalRequestBody(params)), new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    if (view != null) {
                        view.approvalLeaveSuc();
                    }
                    return null;
                }
            }, view);
        }

    }
}
