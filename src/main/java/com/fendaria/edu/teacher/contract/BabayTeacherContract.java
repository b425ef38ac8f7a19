/*
 * Pairs a view taking a BabyTeacher and a JSONObject with a presenter keyed by teacherId. One
 * presenter method takes a name as well, and its view counterpart receives a raw JSONObject.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.BabyTeacher;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import org.json.JSONObject;

public class BabayTeacherContract {

    public interface IBabayTeacherView extends IBaseView {
        void fillMessageList(BabyTeacher babyTeacher);
        void setDeltetTeacherPicter(JSONObject jsonObject);
    }

    public interface IBabayTeacherPresenter extends IPresenter {
        void getMessageList(String teacherId);
        void getDeleteTeacherPicter(String teacherId, String name);
    }
}
