/*
 * Pairs a view that receives a list of ClassInfo through fillMessageList with a presenter whose
 * argument-free getMessageList starts the load.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.ClassInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class SelectBabyClassContract {

    public interface ISelectBabyClassView extends IBaseView {
        void fillMessageList(List<ClassInfo> classInfos);
    }

    public interface ISelectBabyClassPresenter extends IPresenter {
        void getMessageList();
    }
}
