/*
 * Fetches the check-in photo data with an empty parameter map and passes the single CheckPhoto
 * reply to the view.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.InformationContract;
import com.fendaria.edu.teacher.domain.CheckPhoto;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class InformationPresenterImp implements InformationContract.IInformationPresenter {

    /**
     * Cleared by detach. Both the request method and its callback test it, the callback at the
     * moment the reply arrives.
     */
    private InformationContract.IInformationView view;

    public InformationPresenterImp(InformationContract.IInformationView view) {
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
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();

            // The reply is one CheckPhoto object, not a list, and it goes to fillMessageList
            // whole.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getCheckPhotoList(ApiManager.generalRequestBody(map)), new Function1<CheckPhoto, Unit>() {
                @Override
                public Unit invoke(CheckPhoto checkPhoto) {
                    if (view != null) {
                        view.fillMessageList(checkPhoto);
                    }
                    return null;
                }
            }, view);
        }
    }


}
