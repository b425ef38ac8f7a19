/*
 * Handles phone-number sign-in in two calls. getStatusCode posts the phone number to the
 * getVerifyCode endpoint and gives the view the code field of the returned StatusCode. signIn
 * posts the phone, the entered code and a push registration id, then passes the resulting
 * SignInInfo to signInOk. Each call guards against a missing view, shows progress and runs through
 * rxRequest with the view. detach clears the view, so both callbacks check it first.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.SignInContract;
import com.fendaria.edu.teacher.domain.SignInInfo;
import com.fendaria.edu.teacher.domain.StatusCode;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SignInPresenterImpl implements SignInContract.ISignInPresenter {

    private SignInContract.ISignInView view;

    public SignInPresenterImpl(SignInContract.ISignInView view) {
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
    public void getStatusCode(String phone) {
        if(view == null){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);

        TeacherExtensionKt.rxRequest(ApiManager.getApiService().getVerifyCode(ApiManager.generalRequestBody(params)), new Function1<StatusCode, Unit>() {
            @Override
            public Unit invoke(StatusCode statusCode) {
                if(view != null) {
                    // Only getCode() of the StatusCode reaches the view; the rest of the object is
                    // dropped.
                    view.fillStatusCode(statusCode.getCode());
                }
                return null;
            }
        }, view);
    }

    @Override
    public void signIn(String phone, String code, String pushId) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // pushId is passed through as given, null included, since HashMap accepts null values.
        params.put("registration_id", pushId);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().signIn(ApiManager.generalRequestBody(params)), new Function1<SignInInfo, Unit>() {
            @Override
            public Unit invoke(SignInInfo signInInfo) {
                if(null != view) {
                    view.signInOk(signInInfo);
                }
                return null;
            }
        }, view);
    }


}
