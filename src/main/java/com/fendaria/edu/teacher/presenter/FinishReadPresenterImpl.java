/*
 * Loads who has or has not read a notice, loads who has or has not finished a piece of homework,
 * and confirms one homework result. Each method shows progress, builds a parameter map, wraps it
 * with ApiManager.generalRequestBody, and passes the call, a callback and the view to rxRequest.
 * All three list loaders hand their reply to fillFinishList. When two of them are in flight, the
 * view ends up with whichever reply arrives last. Callbacks read the view field on arrival, so
 * once detach clears it, replies are ignored.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.FinishReadContract;
import com.fendaria.edu.teacher.domain.FinishOrReadDomain;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FinishReadPresenterImpl implements FinishReadContract.IFinishPresenter {


    private FinishReadContract.IFinishView view;

    public FinishReadPresenterImpl(FinishReadContract.IFinishView view) {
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
    public void getReadList(int noticeId, int isRead) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("id", noticeId);
            // One endpoint serves both read states: isRead is sent as is_read, and noticeId goes
            // under the generic key id.
            map.put("is_read",isRead);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getNoticeReadList(ApiManager.generalRequestBody(map)), new Function1<List<FinishOrReadDomain>, Unit>() {
                @Override
                public Unit invoke(List<FinishOrReadDomain> list) {
                    if (view != null) {
                        view.fillFinishList(list);

                    }
                    return null;
                }
            }, view);
        }
    }
    
    @Override
    public void getUnFinishList(int homeworkId) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // The unfinished and finished lists send the same single id parameter and differ only
            // in the endpoint they call.
            map.put("id", homeworkId);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getUnFinishList(ApiManager.generalRequestBody(map)), new Function1<List<FinishOrReadDomain>, Unit>() {
                @Override
                public Unit invoke(List<FinishOrReadDomain> list) {
                    if (view != null) {
                        view.fillFinishList(list);

                    }
                    return null;
                }
            }, view);
        }
    }

    @Override
    public void getFinishList(int homeworkId) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("id", homeworkId);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getFinishList(ApiManager.generalRequestBody(map)), new Function1<List<FinishOrReadDomain>, Unit>() {
                @Override
                public Unit invoke(List<FinishOrReadDomain> list) {
                    if (view != null) {
                        view.fillFinishList(list);

                    }
                    return null;
                }
            }, view);
        }
    }
    @Override
    public void confirmHomework(String result_id, int homeworkId) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // Here id carries the result being confirmed, while the homework itself goes under
            // homework_id.
            map.put("id", result_id);
            map.put("homework_id",homeworkId);

            // The reply body is not used; any successful reply just triggers confirmOk.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().confirmHomework(ApiManager.generalRequestBody(map)), new Function1<Object, Unit>() {
                @Override
                public Unit invoke(Object o) {
                    if (view != null) {
                        view.confirmOk();
                    }
                    return null;
                }
            }, view);
        }
    }
    

   

    
}
