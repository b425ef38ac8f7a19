package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.SignInInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

/**
 * Contract for signing in. Latitude and longitude are passed as strings, and status codes are
 * passed through as one string.
 */
public class SignInContract {

    public interface ISignInView extends IBaseView {
        void signInOk(SignInInfo signInInfo);
        void fillStatusCode(String statusCodes);
    }

    public interface ISignInPresenter extends IPresenter {
        void signIn(String suggestion,String lat,String lng);
        void getStatusCode(String statusCodes);
    }
}
