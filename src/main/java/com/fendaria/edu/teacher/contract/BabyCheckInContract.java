/*
 * Pairs a view that takes a CheckIn list, a SignDetail and a success call with a presenter keyed
 * by studentId plus a month or a day. A third presenter call carries ids, a status and a reason.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.CheckIn;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class BabyCheckInContract {

    public interface IBabyCheckInView extends IBaseView {
        void setList(List<CheckIn> list);
        void setDetail(SignDetail detail);
        void approvalLeaveSuc();
    }

    public interface IBabyCheckInPresenter extends IPresenter {
        void getMonthCheckInList(String studentId, String month);
        void getCheckInDetail(String studentId, String day);
        void approvalLeave(String id, String checkId, String status, String reason);
    }
}
