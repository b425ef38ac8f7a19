/*
 * getStudentList asks the unCheckBaby endpoint for a StudentInfo list for a day and a class id and
 * passes it to setStudentList. repairCheckIn posts a string of ids with a day to repairBabyCheckIn
 * and calls repairSuc on success. Both follow the same path: return without a view, show progress,
 * build the request body, then pass it with a success callback and the view to rxRequest. detach
 * nulls view, so each callback checks it before delivering results.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.RepairCheckInContract;
import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class RepairCheckInPresenterImpl implements RepairCheckInContract.IRepairCheckInPresenter{
    private RepairCheckInContract.IRepairCheckInView view;

    public RepairCheckInPresenterImpl(RepairCheckInContract.IRepairCheckInView view) {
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
    public void getStudentList(String day, String classId) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("day", day);
        // The request key is class_id, while the Java parameter is classId.
        params.put("class_id", classId);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().unCheckBaby(ApiManager.generalRequestBody(params)), new Function1<List<StudentInfo>, Unit>() {
            @Override
            public Unit invoke(List<StudentInfo> studentInfos) {
                if(null != view) {
                    view.setStudentList(studentInfos);
                }
                return null;
            }
        }, view);
    }

    @Override
    public void repairCheckIn(String ids, String day) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        // ids goes out as one string exactly as given; nothing here splits or joins it.
        params.put("ids", ids);
        params.put("day", day);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().repairBabyCheckIn(ApiManager.generalRequestBody(params)), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject jsonObject) {
                if(null != view) {
                    view.repairSuc();
                }
                return null;
            }
        }, view);
    }
}
