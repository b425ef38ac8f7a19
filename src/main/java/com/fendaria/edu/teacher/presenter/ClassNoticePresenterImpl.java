/*
 * Loads a page of class notices and the detail of one notice for a view. Each call builds a
 * key-value map, turns it into a request body through ApiManager, and hands the call to
 * TeacherExtensionKt.rxRequest along with a callback and the view. Callbacks read the view field
 * at the moment they run, so once detach clears it, late replies are not delivered. List replies
 * are also dropped when a newer list request has started.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ClassNoticeContract;
import com.fendaria.edu.teacher.domain.NoticeDetail;
import com.fendaria.edu.teacher.domain.NoticeDetailForList;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ClassNoticePresenterImpl implements ClassNoticeContract.IClassNoticePresenter {

    /**
     * Set by the constructor and cleared by detach. Every request method checks it first, so calls
     * made after detach send nothing.
     */
    private ClassNoticeContract.IClassNoticeView view;
    /**
     * Counts list requests; a reply that a later request (a refresh) has overtaken is dropped.
     */
    private int listRequest = 0;

    public ClassNoticePresenterImpl(ClassNoticeContract.IClassNoticeView view) {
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
    public void getMessageList(int lastId, int pageSize) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("last_id", lastId);
            map.put("rows", pageSize);
            // Numbered before the request goes out. If page 1 is request 1 and a refresh makes
            // request 2, a late reply for request 1 fails the check below, because listRequest is
            // then 2.
            final int request = ++listRequest;

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getNoticeList(ApiManager.generalRequestBody(map)), new Function1<List<NoticeDetailForList>, Unit>() {
                @Override
                public Unit invoke(List<NoticeDetailForList> noticeDetailForLists) {
                    if (view != null && request == listRequest) {
                        view.fillMessageList(noticeDetailForLists);
                    }
                    return null;
                }
            }, view);
        }
    }

    @Override
    public void getMessageDetail(int id) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);

            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getNoticeDetail(ApiManager.generalRequestBody(map)), new Function1<NoticeDetail, Unit>() {
                @Override
                public Unit invoke(NoticeDetail noticeDetail) {
                    if (view != null) {
                        view.goMessageDetail(noticeDetail);
                    }
                    return null;
                }
            }, view);
        }
    }


}
