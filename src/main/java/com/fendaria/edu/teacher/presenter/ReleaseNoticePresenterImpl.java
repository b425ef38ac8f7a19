/*
 * Publishes a class notice by id, along the same path as the homework release. The id goes into a
 * one-entry map, the request runs through rxRequest with the view, and releaseOk fires on success.
 * Because detach sets view to null, the success callback checks it again, so results arriving
 * after detach are dropped.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ClassNoticeContract;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class ReleaseNoticePresenterImpl implements ClassNoticeContract.IReleaseNoticePresenter {

    private ClassNoticeContract.IRelaseNoticeView view;

    public ReleaseNoticePresenterImpl(ClassNoticeContract.IRelaseNoticeView relaseNoticeView) {
        view = relaseNoticeView;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void releaseNotice(int id) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The parsed JSONObject is not read; success alone triggers releaseOk.
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().releaseNotice(ApiManager.generalRequestBody(params)), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject jsonObject) {
                if(null != view) {
                    view.releaseOk();
                }
                return null;
            }
        }, view);
    }
}
