/*
 * Holds three view and presenter pairs: the notice list, writing a notice and releasing a notice.
 * The list pair loads pages into fillMessageList or fillMoreList and opens a NoticeDetail. The
 * writing pair offers classes and returns the saved detail. The release pair takes only an id.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.ClassInfo;
import com.fendaria.edu.teacher.domain.NoticeDetail;
import com.fendaria.edu.teacher.domain.NoticeDetailForList;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class ClassNoticeContract {

    public interface IClassNoticeView extends IBaseView {
        void fillMessageList(List<NoticeDetailForList> list);
        void fillMoreList(List<NoticeDetailForList> list);
        void goMessageDetail(NoticeDetail detail);
    }

    public interface IClassNoticePresenter extends IPresenter {
        /**
         * Paging is given by the last loaded id and a page size, not a page number.
         */
        void getMessageList(int lastId, int pageSize);
        void getMessageDetail(int id);
    }

    public interface IWriteNoticeView extends IBaseView {
        void fillClasses(List<ClassInfo> classes);
        void saveOk(NoticeDetail detail);
    }

    public interface IWriteNoticePresenter extends IPresenter {
        /**
         * The New variants take images as a List, while saveNotice and editNotice take them as one
         * String.
         */
        void saveNoticeNew(String classIds, String title, String content, List<String> images);
        void editNoticeNew(int id, String classIds, String title, String content, List<String> images);
        void saveNotice(String classIds, String title, String content, String images);
        void editNotice(int id, String classIds, String title, String content, String images);
    }

    public interface IRelaseNoticeView extends IBaseView {
        void releaseOk();
    }

    public interface IReleaseNoticePresenter extends IPresenter {
        void releaseNotice(int id);
    }
}
