/*
 * Requests the home page data for one campus and hands it to the view.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.IndexContract;
import com.fendaria.edu.teacher.domain.HomeIndex;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class IndexPresenterImpl implements IndexContract.IHomeIndexPresenter {

    private IndexContract.IHomeIndexView view;

    public IndexPresenterImpl(IndexContract.IHomeIndexView view) {
        this.view = view;
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
        // Setting the field to null makes the pending callback's check fail, so a reply that
        // arrives later is ignored.
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void getHomeIndex(String campusId) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // campusId is sent as a string under campus_id; a null id goes into the map as is,
            // since HashMap accepts null values.
            map.put("campus_id", campusId);

            // The home index reply reaches fillHomeIndex only while the view is still attached.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getHomeIndex(ApiManager.generalRequestBody(map)), new Function1<HomeIndex, Unit>() {
                @Override
                public Unit invoke(HomeIndex homeIndex) {
                    if (view != null) {
                        view.fillHomeIndex(homeIndex);
                    }
                    return null;
                }
            }, view);
        }
    }
}
