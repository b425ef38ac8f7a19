/*
 * Loads a ClassInfo list from the getUsefulClasses endpoint and passes it to the view's
 * fillMessageList. It follows the shared request path: a view guard, showProgress, a request body,
 * and then rxRequest with the view and a null-checked success callback. detach clears the view, so
 * results that arrive later are discarded.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.SelectBabyClassContract;
import com.fendaria.edu.teacher.domain.ClassInfo;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SelectBabyClassPresenterImp implements SelectBabyClassContract.ISelectBabyClassPresenter {
    private SelectBabyClassContract.ISelectBabyClassView view;

    public SelectBabyClassPresenterImp(SelectBabyClassContract.ISelectBabyClassView view) {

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
        if(null == view){
            return;
        }
        view.showProgress();
        // The request carries no parameters, so an empty map is wrapped into the body.
        Map<String, Object> params = new HashMap<>();
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().getUsefulClasses(ApiManager.generalRequestBody(params)), new Function1<List<ClassInfo>, Unit>() {
            @Override
            public Unit invoke(List<ClassInfo> classInfos) {
                if(null != view) {
                    view.fillMessageList(classInfos);
                }
                return null;
            }
        }, view);
    }
}
