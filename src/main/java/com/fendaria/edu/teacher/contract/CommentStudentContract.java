/*
 * Pairs a view that accepts a list of StudentInfo with a presenter whose single method takes an
 * ids string.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class CommentStudentContract {

    public interface ICommentStudentView extends IBaseView {
        void fillCommentStudentList(List<StudentInfo> list);
    }

    public interface ICommentStudentPresenter extends IPresenter {
        void getCommentStudentList(String ids);
    }
}
