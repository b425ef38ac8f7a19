/*
 * Pairs a view that accepts a list of AddressBaby with a presenter whose one method takes no
 * arguments, both on the shared base types.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.AddressBaby;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class AddressBabyContract {

    public interface IAddressBabyView extends IBaseView {
        void fillMessageList(List<AddressBaby> list);
    }

    public interface IAddressBabyPresenter extends IPresenter {
        void getMessageList();
    }
}
