/*
 * Pairs a profile-editing view, whose only extra callback is modifySuc, with a presenter that
 * takes one string per field change: name, sign, album thumb or explain.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class ModifyProfileContract {

    public interface IModifyProfileView extends IBaseView {
        void modifySuc();
    }

    public interface IModifyProfilePresenter extends IPresenter {
        void modifyName(String name);
        void modifySign(String sign);
        void modifyAlbum(String thumb);
        void modifyExplain(String explain);
    }
}
