/*
 * Presenter for the homework-writing screen: it loads the classes the teacher can choose and
 * submits a new homework through the API service, and reports progress, results and errors to the
 * view. There are two submit paths. saveHomeworkNew first uploads the image files and joins the
 * returned paths into one comma-separated string before posting the homework. saveHomework posts
 * an images string the caller has already prepared. The view reference is the only shared state:
 * detach clears it, and each entry point and callback checks it for null so that responses
 * arriving after detach are dropped.
 */
package com.fendaria.edu.teacher.presenter;

import android.util.Log;

import com.calranor.vc_core.net.ApiResponse;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.HomeworkContract;
import com.fendaria.edu.teacher.domain.ClassInfo;
import com.fendaria.edu.teacher.domain.HomeworkDetail;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WritehomeworkPresenterImpl implements HomeworkContract.IWriteHomeworkPresenter {

    /**
     * Set in the constructor and cleared by detach; every callback reads this field again instead
     * of capturing a copy, so null means the screen has gone away.
     */
    private HomeworkContract.IWriteHomeworkView view;

    public WritehomeworkPresenterImpl(HomeworkContract.IWriteHomeworkView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void uploadImages(final List<String> images) {
    }

    @Override
    public void saveHomeworkNew(final String classIds, final String title, final String content, final int deadline, final List<String> images) {
        if (view != null) {
            view.showProgress();
            // The upload runs on the io scheduler, and flatMap chains the homework request after
            // it, so addHomework is sent only once the upload emits a response. A failing upload
            // goes straight to the error consumer, and no homework is posted.
            ApiManager.getApiService()
                    .uploadFiles(ApiManager.getMultiBody(null, images))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<ApiResponse<List<String>>, ObservableSource<ApiResponse<HomeworkDetail>>>() {
                        @Override
                        public ObservableSource<ApiResponse<HomeworkDetail>> apply(ApiResponse<List<String>> uploadResponse) throws Exception {
                            Map<String, Object> params = new HashMap<>();
                            params.put("class_ids", classIds);
                            params.put("title", title);
                            params.put("content", content);
                            params.put("deadline", deadline);
                            List<String> imageList = uploadResponse.getBody();
                            StringBuilder sb = new StringBuilder();
                            for (String path : imageList) {
                                sb.append(",");
                                sb.append(path);
                            }
                            // An empty path list leaves sb empty, and images is then sent as "".
                            String images = sb.length() > 0 ? sb.substring(1) : "";
                            params.put("images", images);
                            return ApiManager.getApiService().addHomework(ApiManager.generalRequestBody(params));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse<HomeworkDetail>>() {
                        @Override
                        public void accept(ApiResponse<HomeworkDetail> response) throws Exception {
                            // Checked again because detach may have run while the upload or the
                            // homework request was still in flight.
                            if (view != null) {
                                view.hideProgress();
                                view.saveOk(response.getBody());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (view != null) {
                                view.hideProgress();
                                view.showError(throwable.getMessage());
                                Log.e("调用接口错误", throwable.toString());
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            if (view != null) {
                                view.hideProgress();
                            }
                        }
                    });
        }
    }

    @Override
    public void saveHomework(String classIds, String title, String content, String images, int deadline) {
        // Unlike saveHomeworkNew, this method sends images exactly as given, so the caller
        // supplies the already-joined path string.
        if (view != null) {
            view.showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("class_ids", classIds);
            params.put("title", title);
            params.put("content", content);
            params.put("deadline", deadline);
            params.put("images", images);
            // The view is handed to rxRequest along with the success callback. The callback checks
            // the field again before calling saveOk and returns null for its Unit result.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().addHomework(ApiManager.generalRequestBody(params)),
                    new Function1<HomeworkDetail, Unit>() {
                        @Override
                        public Unit invoke(HomeworkDetail homeworkDetail) {
                            if (view != null) {
                                view.saveOk(homeworkDetail);
                            }
                            return null;
                        }
                    }, view);
        }
    }

    @Override
    public void getClassList() {
        if (view != null) {
            view.showProgress();
            // Sends a request body built from null params and passes the returned class list to
            // the view for display.
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().getUsefulClasses(
                    ApiManager.generalRequestBody(null)),
                    new Function1<List<ClassInfo>, Unit>() {
                        @Override
                        public Unit invoke(List<ClassInfo> classInfos) {
                            if (view != null) {
                                view.fillClassList(classInfos);
                            }
                            return null;
                        }
                    }, view);
        }
    }
}
