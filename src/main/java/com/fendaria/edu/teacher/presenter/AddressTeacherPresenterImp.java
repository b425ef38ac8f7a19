/*
 * Fetches one AddressTeacher object and hands it to the view. getMessageList shows progress, sends
 * an empty parameter map through ApiManager.generalRequestBody and rxRequest, and passes the whole
 * reply, a single object rather than a list, to fillMessageList. detach nulls the view, and both
 * the call and the callback check it first.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.AddressTeacherContract;
import com.fendaria.edu.teacher.domain.AddressTeacher;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddressTeacherPresenterImp implements AddressTeacherContract.IAddressTeacherPresenter {
    private AddressTeacherContract.IAddressTeacherView view;

    public AddressTeacherPresenterImp(AddressTeacherContract.IAddressTeacherView view) {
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
        TeacherExtensionKt.loge("getMessageList---------------------");
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getAddressTeacherList(ApiManager.generalRequestBody(params)), new Function1<AddressTeacher, Unit>() {
                @Override
                public Unit invoke(AddressTeacher addressTeacher) {
                    // Checked again because detach may have run while the request was pending,
                    // which leaves the field null.
                    if (view != null) {
                        TeacherExtensionKt.loge("invoke======" + addressTeacher);
                        view.fillMessageList(addressTeacher);
                    }
                    return null;
                }
            }, view);
        }

    }
}
