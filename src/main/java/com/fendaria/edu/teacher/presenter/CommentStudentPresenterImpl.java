/*
 * Loads the students matching a given id string for the comment screen and hands the list to the
 * view.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.CommentStudentContract;
import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CommentStudentPresenterImpl implements CommentStudentContract.ICommentStudentPresenter {

    /**
     * The callback reads this field when the reply arrives, not a copy taken at call time.
     */
    private CommentStudentContract.ICommentStudentView view;

    public CommentStudentPresenterImpl(CommentStudentContract.ICommentStudentView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    @Override
    public void getCommentStudentList(String id) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> map = new HashMap<>();
            // The single id string goes unchanged under the plural key ids, so any list format is
            // up to the caller.
            map.put("ids",id);
            // The callback receives the reply already typed as a list of StudentInfo and passes it
            // on as is.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getStudentList(ApiManager.generalRequestBody(map)), new Function1<List<StudentInfo>, Unit>() {
                @Override
                public Unit invoke(List<StudentInfo> studentInfos) {
                    if (view != null) {
                        view.fillCommentStudentList(studentInfos);
                    }
                    return null;
                }
            }, view);
        }
    }
}
