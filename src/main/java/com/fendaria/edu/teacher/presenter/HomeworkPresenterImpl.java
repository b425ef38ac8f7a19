/*
 * Loads pages of homework and the detail of one homework for a view. Both methods show progress
 * and send a parameter map through ApiManager and rxRequest. Each delivers the typed reply to the
 * view only if the view field is still set when the reply arrives. List replies also pass the
 * listRequest check, so only the newest list request's reply is shown.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.HomeworkContract;
import com.fendaria.edu.teacher.domain.HomeworkDetail;
import com.fendaria.edu.teacher.domain.HomeworkForList;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class HomeworkPresenterImpl implements HomeworkContract.IHomeworkListPresenter {

    private HomeworkContract.IHomeworkListView view;
    /**
     * Counts list requests; a reply that a later request (a refresh) has overtaken is dropped.
     */
    private int listRequest = 0;

    public HomeworkPresenterImpl(HomeworkContract.IHomeworkListView view) {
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
    public void getHomeworkList(int lastId, int pageSize) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // lastId and pageSize go out unchanged as last_id and rows; the paging they imply is
            // decided by the server.
            map.put("last_id", lastId);
            map.put("rows", pageSize);
            // Numbered before the call. With requests 3 and 4 in flight, a reply for 3 that
            // arrives after 4 was sent compares 3 with 4 and is dropped, even if 4 has not replied
            // yet.
            final int request = ++listRequest;

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getHomeworkList(ApiManager.generalRequestBody(map)), new Function1<List<HomeworkForList>, Unit>() {
                @Override
                public Unit invoke(List<HomeworkForList> homeworkForLists) {
                    if (view != null && request == listRequest) {
                        view.fillHomeworkList(homeworkForLists);
                    }
                    return null;
                }
            }, view);
        }
    }

    @Override
    public void getHomeworkDetail(int id) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getHomeworkDetail(ApiManager.generalRequestBody(map)), new Function1<HomeworkDetail, Unit>() {
                @Override
                public Unit invoke(HomeworkDetail homeworkDetail) {
                    if (view != null) {
                        view.fillHomeworkDetail(homeworkDetail);
                    }
                    return null;
                }
            }, view);
        }
    }
}
