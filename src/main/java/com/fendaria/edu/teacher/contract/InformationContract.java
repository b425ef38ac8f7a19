/*
 * Pairs a view that accepts one CheckPhoto with a presenter whose single method takes no
 * arguments.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.CheckPhoto;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class InformationContract {

    public interface IInformationView extends IBaseView {
        void fillMessageList(CheckPhoto checkPhoto);
    }

    public interface IInformationPresenter extends IPresenter {
        void getMessageList();
    }
}
