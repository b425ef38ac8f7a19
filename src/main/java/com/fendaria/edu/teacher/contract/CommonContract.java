/*
 * Declares only a presenter with one no-argument method, with no view interface.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.presenter.IPresenter;

public class CommonContract {

    public interface ICommonPresenter extends IPresenter {
        void getUsefulClasses();
    }
}
