/*
 * Loads a ClassBabyCheck for one day and class id. getMessageList shows progress, sends day and
 * class_id through ApiManager.generalRequestBody and rxRequest to getClassBabyCheckList, and
 * passes the reply to fillMessageList. detach nulls the view, and both the call and the callback
 * check it.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ClassBabyCheckContract;
import com.fendaria.edu.teacher.domain.ClassBabyCheck;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ClassBabyCheckPresenterImp implements ClassBabyCheckContract.IClassBabyCheckPresenter {
    private ClassBabyCheckContract.IClassBabyCheckView view;

    public ClassBabyCheckPresenterImp(ClassBabyCheckContract.IClassBabyCheckView view) {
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
    public void getMessageList(String day, String class_id) {
        // With no view attached, nothing is sent and no progress is shown.
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("day",day );
            params.put("class_id",class_id );
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getClassBabyCheckList(ApiManager.generalRequestBody(params)), new Function1<ClassBabyCheck, Unit>() {
                @Override
                public Unit invoke(ClassBabyCheck classBabyCheck) {
                    // Checked again because detach may have run while the request was pending.
                    if (view != null) {
                        TeacherExtensionKt.loge("classBabyCheck======" + classBabyCheck);
                        view.fillMessageList(classBabyCheck);
                    }
                    return null;
                }
            }, view);
        }
    }
}
