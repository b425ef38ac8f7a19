/*
 * Pairs a view with four setters (a CheckIn list, a list of day strings, a ClassBabyCheck and a
 * result string) with a presenter whose four calls take string arguments. Each call's name lines
 * up with one setter.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.CheckIn;
import com.fendaria.edu.teacher.domain.ClassBabyCheck;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

public class CheckInContract {

    public interface ICheckInView extends IBaseView {
        void setCheckInList(List<CheckIn> list);
        void setCurrentOptionalDay(ArrayList<String> days);
        void setUserClass(ClassBabyCheck userClass);
        void setauditEarlyCheckIn(String result);
    }

    public interface ICheckInPresenter extends IPresenter {
        void getUserClass(String day, String classId);
        void getCheckInList(String date);
        void getOptionalDay(String month);
        void getauditEarlyCheckIn(String studentId);
    }
}
