/*
 * Pairs a view that accepts one BabyInfo with a presenter whose single method takes a studentId.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.BabyInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class BabyInfoContract {

    public interface IBabyInfoView extends IBaseView {
        void fillMessageList(BabyInfo babyInfo);
    }

    public interface IBabyInfoPresenter extends IPresenter {
        void getMessageList(String studentId);
    }
}
