/*
 * Holds three view and presenter pairs: the homework list, writing homework and releasing
 * homework. The list pair pages by last id and size and opens a HomeworkDetail. The writing pair
 * loads classes, can upload images and returns the saved detail. The release pair takes only an
 * id.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.ClassInfo;
import com.fendaria.edu.teacher.domain.HomeworkDetail;
import com.fendaria.edu.teacher.domain.HomeworkForList;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import java.util.List;

public class HomeworkContract {

    public interface IHomeworkListView extends IBaseView {
        void fillHomeworkList(List<HomeworkForList> list);
        void fillHomeworkDetail(HomeworkDetail detail);
    }

    public interface IHomeworkListPresenter extends IPresenter {
        void getHomeworkList(int lastId, int pageSize);
        void getHomeworkDetail(int id);
    }

    public interface IWriteHomeworkView extends IBaseView {
        void fillClassList(List<ClassInfo> list);
        void saveOk(HomeworkDetail detail);
    }

    public interface IWriteHomeworkPresenter extends IPresenter {
        void uploadImages(List<String> images);
        /**
         * saveHomeworkNew takes images as a List with deadline before them, while saveHomework
         * takes one String with deadline last.
         */
        void saveHomeworkNew(String classIds, String title, String content, int deadline, List<String> images);
        void saveHomework(String classIds, String title, String content, String images, int deadline);
        void getClassList();
    }

    public interface IReleaseHomeworkView extends IBaseView {
        void releaseOk();
    }

    public interface IReleaseHomeworkPresenter extends IPresenter {
        void releaseHomework(int id);
    }
}
