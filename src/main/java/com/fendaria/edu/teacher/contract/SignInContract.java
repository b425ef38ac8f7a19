package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.SignInInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

/**
 * Contract for signing in. The phone, code and push id are passed as strings, and the code in
 * the reply is passed through as one string.
 */
public class SignInContract {

    public interface ISignInView extends IBaseView {
        void signInOk(SignInInfo signInInfo);
        void fillStatusCode(String code);
    }

    public interface ISignInPresenter extends IPresenter {
        void signIn(String phone,String code,String pushId);
        void getStatusCode(String phone);
    }
}
