package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

/**
 * Contract for adding a missed check-in: load a class's students for a day, then repair the
 * chosen students' records.
 */
public class RepairCheckInContract {

    public interface IRepairCheckInView extends IBaseView {
        void setStudentList(List<StudentInfo> students);
        void repairSuc();
    }

    public interface IRepairCheckInPresenter extends IPresenter {
        void getStudentList(String day,String classId);
        void repairCheckIn(String ids,String day);
    }
}
