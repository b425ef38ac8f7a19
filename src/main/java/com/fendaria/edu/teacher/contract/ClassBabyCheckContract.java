/*
 * Pairs a view that accepts one ClassBabyCheck with a presenter whose single method takes a day
 * and a classId.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.ClassBabyCheck;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class ClassBabyCheckContract {

    public interface IClassBabyCheckView extends IBaseView {
        void fillMessageList(ClassBabyCheck classBabyCheck);
    }

    public interface IClassBabyCheckPresenter extends IPresenter {
        void getMessageList(String day, String classId);
    }
}
