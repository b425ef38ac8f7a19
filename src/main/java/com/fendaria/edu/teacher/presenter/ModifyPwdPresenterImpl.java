/*
 * Sends a new password through the same modifyMineInfo endpoint used for profile edits and reports
 * the outcome to the view.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ModifyPwdContract;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * 修改密码P
 */
public class ModifyPwdPresenterImpl implements ModifyPwdContract.IModifyPwdPresenter {

    /**
     * Package-private and not cleared by detach, so the callbacks call it without a null check.
     */
    ModifyPwdContract.IModifyPwdView modifyPwdView;

    public ModifyPwdPresenterImpl(ModifyPwdContract.IModifyPwdView modifyPwdView) {
        this.modifyPwdView = modifyPwdView;
    }

    @Override
    public void modifyPwd(String pwd) {
        modifyPwdView.showProgress();
        Map<String, Object> map = new HashMap<>();
        // The password string goes out as given, with no length or format check here.
        map.put("password", pwd);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(map)), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject jsonObject) {
                // The JSONObject reply is ignored; reaching this callback is enough to report
                // success.
                modifyPwdView.modifySuc();
                return null;
            }
        }, new Function1<FamilyError, Unit>() {
            @Override
            public Unit invoke(FamilyError error) {
                // 修改成功时接口不返回数据
                if (error.getMsg().contains("数据为空")) {
                    modifyPwdView.modifySuc();
                } else {
                    // Any other message is passed to showError unchanged.
                    modifyPwdView.showError(error.getMsg());
                }
                return null;
            }
        }, modifyPwdView);
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }
}
