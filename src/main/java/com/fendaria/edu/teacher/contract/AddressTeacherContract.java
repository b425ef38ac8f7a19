/*
 * Pairs a view that accepts a single AddressTeacher with a presenter whose one method takes no
 * arguments, both on the shared base types.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.AddressTeacher;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class AddressTeacherContract {

    public interface IAddressTeacherView extends IBaseView {
        void fillMessageList(AddressTeacher addressTeacher);
    }

    public interface IAddressTeacherPresenter extends IPresenter {
        void getMessageList();
    }
}
