/*
 * Pairs a view taking a BabyPatriarc and a JSONObject with a presenter keyed by patriarchId and
 * studentId. The delete call also takes checkinPhoto, and its view counterpart receives raw
 * JSONObject data.
 */
package com.fendaria.edu.teacher.contract;

import com.fendaria.edu.teacher.domain.BabyPatriarc;
import com.fendaria.edu.teacher.presenter.IPresenter;
import com.fendaria.edu.teacher.view.IBaseView;

import org.json.JSONObject;

public class BabyPatriarcContract {

    public interface IBabyPatriarcView extends IBaseView {
        void fillMessageList(BabyPatriarc babyPatriarc);
        void fillDeletePictureList(JSONObject jsonObject);
    }

    public interface IBabyPatriarPresenter extends IPresenter {
        void getMessageList(String patriarchId, String studentId);
        void getDeletePicture(String checkinPhoto, String patriarchId, String studentId);
    }
}
