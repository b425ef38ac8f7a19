package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

/**
 * Contract for adding a missed check-in: load a class's students for a day, then repair one
 * student's record.
 */
public class RepairCheckInContract {

    public interface IRepairCheckInView extends IBaseView {
        void setStudentList(List<StudentInfo> classInfos);
        void repairSuc();
    }

    public interface IRepairCheckInPresenter extends IPresenter {
        void getStudentList(String day,String classId);
        void repairCheckIn(String day,String studentId);
    }
}
