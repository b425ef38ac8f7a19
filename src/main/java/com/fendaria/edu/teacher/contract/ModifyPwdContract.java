/*
 * Pairs a password view that has a single modifySuc callback with a presenter whose modifyPwd
 * takes the new password as one string.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class ModifyPwdContract {

    public interface IModifyPwdView extends IBaseView {
        void modifySuc();
    }

    public interface IModifyPwdPresenter extends IPresenter {
        void modifyPwd(String pwd);
    }
}
