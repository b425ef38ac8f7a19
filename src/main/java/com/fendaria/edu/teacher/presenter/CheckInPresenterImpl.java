/*
 * Drives check-in requests for a view: getUserClass loads a ClassBabyCheck for a day and class,
 * getOptionalDay loads the day strings for a month, and getauditEarlyCheckIn sends a student id to
 * the early check-in audit call. Each of the three shows progress, sends a parameter map through
 * ApiManager.generalRequestBody and rxRequest, and forwards the reply to its view callback. detach
 * clears the shared view field, which each request and each callback checks first.
 */
package com.fendaria.edu.teacher.presenter;

import android.util.Log;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.CheckInContract;
import com.fendaria.edu.teacher.domain.ClassBabyCheck;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class CheckInPresenterImpl implements CheckInContract.ICheckInPresenter {
    private CheckInContract.ICheckInView view;

    public CheckInPresenterImpl(CheckInContract.ICheckInView view) {
        this.view = view;
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * Sends day and class_id to getUserClassBabyList. ClassBabyCheckPresenterImp sends the same
     * keys to getClassBabyCheckList, and both replies arrive as a ClassBabyCheck.
     */
    @Override
    public void getUserClass(String day,String class_id) {

        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("day",day);
            params.put("class_id",class_id);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getUserClassBabyList(ApiManager.generalRequestBody(params)), new Function1<ClassBabyCheck, Unit>() {
                @Override
                public Unit invoke(ClassBabyCheck classBabyCheck) {
                    // detach may have nulled the view before this reply arrived.
                    if (view != null) {
                        Log.e("invoke==========",""+classBabyCheck.toString());
                        view.setUserClass(classBabyCheck);
                    }
                    return null;
                }
            }, view);
        }
    }

    @Override
    public void getCheckInList(String date) {

    }

    /**
     * The month argument is sent under "month".
     */
    @Override
    public void getOptionalDay(String month) {

             if (view != null) {
                view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("month",month);
                 // The reply is a list of day strings for the requested month, which is passed to
                 // setCurrentOptionalDay.
                 TeacherExtensionKt.rxRequest(ApiManager.getApiService().getCheckInDays(ApiManager.generalRequestBody(params)), new Function1<List<String>, Unit>() {
                @Override
                public Unit invoke(List<String> days) {
                    if (view != null) {
                        view.setCurrentOptionalDay((ArrayList<String>) days);
                    }
                    return null;
                }
            }, view);
        }
    }

    /**
     * Sends only student_id, and the view gets the reply as text, not as a parsed object.
     */
    @Override
    public void getauditEarlyCheckIn(String student_id) {

        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("student_id",student_id);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getauditEarlyCheckIn(ApiManager.generalRequestBody(params)), new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    if (view != null) {
                        // The JSON reply is passed on in its string form; String.valueOf turns a
                        // null reply into the text "null".
                        view.setauditEarlyCheckIn(String.valueOf(jsonObject));
                    }
                    return null;
                }
            }, view);
        }
    }
}
