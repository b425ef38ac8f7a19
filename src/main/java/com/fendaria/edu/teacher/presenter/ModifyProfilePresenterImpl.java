/*
 * Edits single profile fields: name, sign, explanation text and album images. Each modify method
 * sends a one-entry map to the same modifyMineInfo endpoint. All four reuse one pair of callbacks
 * built once in init, so they report through modifySuc or showError in the same way. The error
 * callback can also end in modifySuc, so the view may see success from either path.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ModifyProfileContract;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class ModifyProfilePresenterImpl implements ModifyProfileContract.IModifyProfilePresenter {

    private ModifyProfileContract.IModifyProfileView view;

    /**
     * Shared success callback for all four edits; it ignores the reply body.
     */
    private Function1<JSONObject, Unit> consumer;
    /**
     * Shared failure callback, passed to rxRequest alongside consumer for every edit.
     */
    private Function1<FamilyError, Unit> consumerThrowable;

    public ModifyProfilePresenterImpl(ModifyProfileContract.IModifyProfileView view) {
        this.view = view;
        // Must run in the constructor so that both callbacks exist before any modify method passes
        // them to rxRequest.
        init();
    }

    private void init() {
        consumer = new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject jsonObject) {
                if (view != null) {
                    view.modifySuc();
                }
                return null;
            }
        };

        // an "empty data" error from the server still counts as a successful change
        consumerThrowable = new Function1<FamilyError, Unit>() {
            @Override
            public Unit invoke(FamilyError throwable) {
                // contains matches the text anywhere in the message, so a longer server message
                // that includes those words still counts as success.
                if (throwable.getMsg().contains("数据为空")) {
                    view.modifySuc();
                } else {
                    view.showError(throwable.getMsg());
                }

                return null;
            }
        };
    }

    @Override
    public void modifyName(String name) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // Only the one field being changed is sent; the other profile fields are left out of
            // the body.
            map.put("nick_name", name);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(map)), consumer, consumerThrowable, view);
        }
    }

    @Override
    public void modifySign(String sign) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("slogan", sign);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(map)), consumer, consumerThrowable, view);
        }
    }

    @Override
    public void modifyExplain(String explain) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("profile", explain);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(map)), consumer, consumerThrowable, view);
        }
    }

    @Override
    public void modifyAlbum(String imgUrls) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // imgUrls is sent as one string; joining several URLs into it is left to the caller.
            map.put("images", imgUrls);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(map)), consumer, consumerThrowable, view);
        }
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }
}
