/*
 * Pairs a view with three callbacks (a CheckPhotominute and two result strings) with a presenter
 * whose no-argument list call sits beside two calls that each take an auditStatus.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.CheckPhotominute;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class ClockImgConfirmedContract {

    public interface IClockImgConfirmedView extends IBaseView {
        void fillMessageList(CheckPhotominute checkPhotominute);
        void setCheckInPhoto_Confirmed(String result);
        void setCheckInPhoto_UnConfirmed(String result);
    }

    public interface IClockImgConfirmedPresenter extends IPresenter {
        void getMessageList();
        void getYes_confirmed(String auditStatus);
        void getNo_confirmed(String auditStatus);
    }
}
