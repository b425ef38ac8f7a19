/*
 * Pairs a view that accepts one HomeIndex with a presenter whose single method takes a campusId.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.HomeIndex;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

public class IndexContract {

    public interface IHomeIndexView extends IBaseView {
        void fillHomeIndex(HomeIndex homeIndex);
    }

    public interface IHomeIndexPresenter extends IPresenter {
        void getHomeIndex(String campusId);
    }
}
