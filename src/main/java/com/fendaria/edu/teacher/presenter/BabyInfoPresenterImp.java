/*
 * Loads one student's BabyInfo and hands it to the view. getMessageList shows progress, sends the
 * uid argument under the key "student_id" through ApiManager.generalRequestBody and rxRequest, and
 * passes the reply to fillMessageList. detach nulls the view, and both the call and the callback
 * check it.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.BabyInfoContract;
import com.fendaria.edu.teacher.domain.BabyInfo;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BabyInfoPresenterImp implements BabyInfoContract.IBabyInfoPresenter {
    private BabyInfoContract.IBabyInfoView view;

    public BabyInfoPresenterImp(BabyInfoContract.IBabyInfoView view) {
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
        // With no view attached, nothing is sent.
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("student_id",uid );
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getBabyInfoList(ApiManager.generalRequestBody(params)), new Function1<BabyInfo, Unit>() {
                @Override
                public Unit invoke(BabyInfo babyInfo) {
                    // Checked again because detach may have cleared the view while the request
                    // ran.
                    if (view != null) {
                        TeacherExtensionKt.loge("invoke======" + babyInfo);
                        view.fillMessageList(babyInfo);
                    }
                    return null;
                }
            }, view);
        }
    }
}
