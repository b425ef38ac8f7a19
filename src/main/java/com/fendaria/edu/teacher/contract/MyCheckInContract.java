/*
 * Pairs a view that receives a month's MyMonthCheckIn list and one day's SignDetail with a
 * presenter that requests each by a month or day string; results arrive through setList and
 * setDetail.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.MyMonthCheckIn;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class MyCheckInContract {

    public interface IMyCheckInView extends IBaseView {
        void setList(List<MyMonthCheckIn> list);
        void setDetail(SignDetail detail);
    }

    public interface IMyCheckInPresenter extends IPresenter {
        void getMyMonthCheckInList(String month);
        void getMyCheckDetail(String day);
    }
}
