/*
 * Pairs a view with a no-argument success callback and a presenter whose one call takes a type,
 * content and start and end times as strings.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class LeaveApplyContract {

    public interface ILeaveApplyView extends IBaseView {
        void applySuc();
    }

    public interface ILeaveApplyPresenter extends IPresenter {
        void apply(String type, String content, String startTime, String endTime);
    }
}
