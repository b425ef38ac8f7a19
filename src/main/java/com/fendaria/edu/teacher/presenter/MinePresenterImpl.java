/*
 * Loads the MineInfo record and passes it to the view, checking the view before sending and again
 * on reply.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.MineContract;
import com.fendaria.edu.teacher.domain.MineInfo;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MinePresenterImpl implements MineContract.IMinePresenter {

    /**
     * Set by the constructor and cleared only by detach.
     */
    private MineContract.IMineView view;

    public MinePresenterImpl(MineContract.IMineView view) {
        this.view = view;
    }

    @Override
    public void getMineInfo() {
        if (view != null) {
            view.showProgress();
            // No parameters are needed, so null is passed to generalRequestBody in place of a map.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getMineInfo(ApiManager.generalRequestBody(null)), new Function1<MineInfo, Unit>() {
                @Override
                public Unit invoke(MineInfo mineInfo) {
                    if (view != null) {
                        view.setMineInfo(mineInfo);
                    }
                    return null;
                }
            }, view);
        }
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {
        // Clearing the view makes any reply that arrives later skip setMineInfo.
        view = null;
    }
}
