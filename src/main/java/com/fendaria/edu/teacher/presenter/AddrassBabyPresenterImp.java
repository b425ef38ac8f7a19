/*
 * Fetches a list of AddressBaby records and hands it to the view. getMessageList shows progress,
 * sends an empty parameter map through ApiManager.generalRequestBody and rxRequest, and passes the
 * reply to fillMessageList. detach nulls the shared view field, so no request is sent once the
 * view is gone and a late reply updates nothing.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.AddressBabyContract;
import com.fendaria.edu.teacher.domain.AddressBaby;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddrassBabyPresenterImp implements AddressBabyContract.IAddressBabyPresenter {
    private AddressBabyContract.IAddressBabyView view;

    public AddrassBabyPresenterImp(AddressBabyContract.IAddressBabyView view) {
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
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getAddressBabyList(ApiManager.generalRequestBody(params)), new Function1<List<AddressBaby>, Unit>() {
                @Override
                public Unit invoke(List<AddressBaby> list) {
                    // Checked again because detach may have cleared the view before the reply came
                    // back.
                    if (view != null) {
                        TeacherExtensionKt.loge("invoke======" + list.size());
                        view.fillMessageList(list);
                    }
                    return null;
                }
            }, view);
        }

    }
}
