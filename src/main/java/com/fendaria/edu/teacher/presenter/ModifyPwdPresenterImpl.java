package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.contract.ModifyPwdContract;

/**
 * 修改密码P
 */
public class ModifyPwdPresenterImpl implements ModifyPwdContract.IModifyPwdPresenter {

    /**
     * Package-private view reference, set once in the constructor.
     */
    ModifyPwdContract.IModifyPwdView modifyPwdView;

    public ModifyPwdPresenterImpl(ModifyPwdContract.IModifyPwdView modifyPwdView) {
        this.modifyPwdView = modifyPwdView;
    }

    @Override
    public void modifyPwd(String pwd) {

    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }
}
