/*
 * Pairs a view that takes a MineInfo and an exit call with a presenter whose single method takes
 * no arguments.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.MineInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class MineContract {

    public interface IMineView extends IBaseView {
        void setMineInfo(MineInfo mineInfo);
        void exit();
    }

    public interface IMinePresenter extends IPresenter {
        void getMineInfo();
    }
}
