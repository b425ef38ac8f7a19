/*
 * Loads a BabyPatriarc record for one pair of student_id and patriarch_id, and clears one of that
 * record's check-in photo fields. Both methods show progress, send both ids through
 * ApiManager.generalRequestBody and rxRequest, and forward the reply to the view. detach clears
 * the view field, which is checked before each request and again in each callback.
 */
package com.fendaria.edu.teacher.presenter;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.BabyPatriarcContract;
import com.fendaria.edu.teacher.domain.BabyPatriarc;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class BabyPatriarcPresenterImp implements BabyPatriarcContract.IBabyPatriarPresenter {
    private BabyPatriarcContract.IBabyPatriarcView view;

    public BabyPatriarcPresenterImp(BabyPatriarcContract.IBabyPatriarcView view) {
        this.view = view;
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void getMessageList(String patriarch_id, String student_id) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("student_id",student_id );
            params.put("patriarch_id",patriarch_id );
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getBabyPatriarcList(ApiManager.generalRequestBody(params)), new Function1<BabyPatriarc, Unit>() {
                @Override
                public Unit invoke(BabyPatriarc babyPatriarc) {
                    // Checked again because detach may have run before the reply arrived.
                    if (view != null) {
                        TeacherExtensionKt.loge("babyteacher======" + babyPatriarc);
                        view.fillMessageList(babyPatriarc);
                    }
                    return null;
                }
            }, view);
        }
    }

    /**
     * checkin_photo names the field rather than holding a value: a call with "photo_a" sends
     * {photo_a: "", student_id, patriarch_id}. Because the ids are put afterwards, a field name of
     * "student_id" or "patriarch_id" would be replaced by the id. The JSON reply goes to
     * fillDeletePictureList.
     */
    @Override
    public void getDeletePicture(String checkin_photo, String patriarch_id, String student_id) {
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            // The photo field to clear is sent as the key with an empty value
            params.put(checkin_photo, "");
            params.put("student_id", student_id);
            params.put("patriarch_id", patriarch_id);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().modifyBabyPatriarchCheckInfo(ApiManager.generalRequestBody(params)), new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    if (view != null) {
                        view.fillDeletePictureList(jsonObject);
                    }
                    return null;
                }
            }, view);
        }

    }
}
