/*
 * Pairs a view taking a FinishOrReadDomain list and a confirmation with a presenter whose three
 * list calls all fill that same list. One call is keyed by a notice id and a read flag, and two
 * are keyed by a homework id.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.FinishOrReadDomain;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class FinishReadContract {

    public interface IFinishView extends IBaseView {
        void fillFinishList(List<FinishOrReadDomain> list);
        void confirmOk();
    }

    public interface IFinishPresenter extends IPresenter {
        void getReadList(int noticeId, int isRead);
        void getUnFinishList(int homeworkId);
        void getFinishList(int homeworkId);
        void confirmHomework(String resultId, int homeworkId);
    }
}
