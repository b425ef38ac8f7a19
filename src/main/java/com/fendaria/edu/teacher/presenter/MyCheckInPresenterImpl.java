/*
 * Loads a teacher's monthly check-in list and the check-in detail for one day, and hands them to
 * its view. Each request method returns early when no view is held, shows progress, and builds a
 * one-entry parameter map. It wraps that map with ApiManager.generalRequestBody and passes the
 * service call, a success callback and the view to TeacherExtensionKt.rxRequest. The success
 * callback forwards the parsed result only while the view reference is non-null.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.MyCheckInContract;
import com.fendaria.edu.teacher.domain.MyMonthCheckIn;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MyCheckInPresenterImpl implements MyCheckInContract.IMyCheckInPresenter {
    /**
     * Set once by the constructor; attach and detach leave it unchanged.
     */
    private MyCheckInContract.IMyCheckInView view;

    public MyCheckInPresenterImpl(MyCheckInContract.IMyCheckInView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * Sends the month string unchanged under the key month; the parsed MyMonthCheckIn list goes to
     * setList.
     */
    @Override
    public void getMyMonthCheckInList(String month) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().getMyMonthCheckInList(ApiManager.generalRequestBody(params)), new Function1<List<MyMonthCheckIn>, Unit>() {
            @Override
            public Unit invoke(List<MyMonthCheckIn> list) {
                if(null != view) {
                    view.setList(list);
                }
                return null;
            }
        }, view);
    }

    /**
     * Sends day under the key day and passes the single SignDetail to setDetail.
     */
    @Override
    public void getMyCheckDetail(String day) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("day", day);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().getMyCheckInDetail(ApiManager.generalRequestBody(params)), new Function1<SignDetail, Unit>() {
            @Override
            public Unit invoke(SignDetail signDetail) {
                if(null != view) {
                    view.setDetail(signDetail);
                }
                return null;
            }
        }, view);
    }
}
