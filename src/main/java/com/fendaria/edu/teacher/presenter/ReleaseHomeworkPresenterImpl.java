/*
 * Publishes a homework item by id. releaseHomework shows progress, posts the id through rxRequest
 * together with the view, and calls releaseOk on success. detach clears the view, and both the
 * method and its success callback check for null. A response that arrives after detach is
 * therefore dropped rather than delivered.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.HomeworkContract;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReleaseHomeworkPresenterImpl implements HomeworkContract.IReleaseHomeworkPresenter {

    private HomeworkContract.IReleaseHomeworkView view;

    public ReleaseHomeworkPresenterImpl(HomeworkContract.IReleaseHomeworkView view) {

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
    public void releaseHomework(int id) {
        if(null == view){
            return;
        }
        view.showProgress();

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The response is typed as Object and never read; a successful call alone triggers
        // releaseOk.
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().releaseHomework(ApiManager.generalRequestBody(params)), new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object jsonObject) {
                if(null != view) {
                    view.releaseOk();
                }
                return null;
            }
        }, view);
    }
}
