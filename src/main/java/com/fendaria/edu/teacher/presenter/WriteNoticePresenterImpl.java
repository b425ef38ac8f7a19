/*
 * Writes and edits class notices and loads a ClassInfo list for the view. getUsefulClasses,
 * saveNotice and editNotice send a parameter map through TeacherExtensionKt.rxRequest, with images
 * as a ready-joined string. saveNoticeNew and editNoticeNew take image paths instead: local files
 * are uploaded with uploadFiles and the returned paths are comma-joined. flatMap then chains the
 * save or edit call, so both requests form one RxJava stream that runs on the IO scheduler,
 * reports on the main thread and hides progress in its own handlers. detach clears the view, and
 * every callback checks it before use.
 */
package com.fendaria.edu.teacher.presenter;

import android.util.Log;

import com.calranor.vc_core.net.ApiResponse;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ClassNoticeContract;
import com.fendaria.edu.teacher.contract.CommonContract;
import com.fendaria.edu.teacher.domain.ClassInfo;
import com.fendaria.edu.teacher.domain.NoticeDetail;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WriteNoticePresenterImpl implements CommonContract.ICommonPresenter, ClassNoticeContract.IWriteNoticePresenter {
    /**
     * Cleared by detach; every asynchronous callback reads it again when it fires, so a null here
     * means the results are dropped.
     */
    private ClassNoticeContract.IWriteNoticeView view;

    public WriteNoticePresenterImpl(ClassNoticeContract.IWriteNoticeView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * Uses the same endpoint as SelectBabyClassPresenterImp but passes null instead of an empty
     * map to generalRequestBody; the ClassInfo list goes to fillClasses.
     */
    @Override
    public void getUsefulClasses(){
        if(null == view){
            return;
        }
        view.showProgress();
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().getUsefulClasses(ApiManager.generalRequestBody(null)), new Function1<List<ClassInfo>, Unit>() {
            @Override
            public Unit invoke(List<ClassInfo> classes) {
                if(null != view) {
                    view.fillClasses(classes);
                }
                return null;
            }
        }, view);
    }

    /**
     * Uploads every path in images as one multipart body, then creates the notice with the paths
     * the upload returns. Progress is shown here and hidden by the stream's own handlers, not
     * through rxRequest.
     */
    @Override
    public void saveNoticeNew(String classIds, String title, String content, List<String> images) {
        if(null == view){
            return;
        }
        view.showProgress();

        // subscribeOn(Schedulers.io()) runs the upload and the flatMap body off the main thread;
        // the later observeOn moves only the subscriber callbacks back to the main thread, where
        // they may touch the view.
        ApiManager.getApiService().uploadFiles(ApiManager.getMultiBody(null, images))
                .subscribeOn(Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<ApiResponse<List<String>>, ObservableSource<ApiResponse<NoticeDetail>>>() {
                    // Runs once the upload response arrives; classIds, title and content are
                    // captured from the method arguments, which an anonymous class may read only
                    // because they are effectively final.
                    @Override
                    public ObservableSource<ApiResponse<NoticeDetail>> apply(ApiResponse<List<String>> apiResponse) throws Exception {
                        Map<String, Object> params = new HashMap<>();
                        params.put("class_ids", classIds);
                        params.put("title", title);
                        params.put("content", content);
                        List<String> imageList = apiResponse.getBody();
                        // Each path is prefixed with a comma and the first comma is then cut off,
                        // so uploaded paths a.jpg and b.jpg become ,a.jpg,b.jpg and then
                        // a.jpg,b.jpg.
                        StringBuilder sb = new StringBuilder();
                        for(String path : imageList){
                            sb.append(",").append(path);
                        }
                        String images = sb.substring(1);
                        params.put("images", images);
                        // Returning the saveNotice observable lets flatMap subscribe to it, so the
                        // save starts only after the upload emits; an upload error skips the save
                        // and goes straight to the error consumer.
                        return ApiManager.getApiService().saveNotice(ApiManager.generalRequestBody(params));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<NoticeDetail>>() {
                    @Override
                    public void accept(ApiResponse<NoticeDetail> apiResponse) throws Exception {
                        if(null != view) {
                            view.hideProgress();
                            view.saveOk(apiResponse.getBody());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failure in the upload, in joining the paths or in the save lands here; the
                    // view gets the throwable's message, and the full exception is logged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(null != view) {
                            view.hideProgress();
                            view.showError(throwable.getMessage());
                            Log.e("调用接口错误", throwable.toString());
                        }
                    }
                }, new Action() {
                    // Completion hides progress as well; when a value arrived, the success
                    // consumer has already done so.
                    @Override
                    public void run() throws Exception {
                        if(null != view) {
                            view.hideProgress();
                        }
                    }
                });
    }

    /**
     * Splits images into paths already on the server and local files. With no local files it edits
     * directly; otherwise it uploads the local files first and chains the edit, sending one
     * comma-joined images string built from both lists.
     */
    @Override
    public void editNoticeNew(final int id, final String classIds, final String title, final String content, List<String> images) {
        if(null == view){
            return;
        }
        view.showProgress();
        // Final because the flatMap callback below reads remoteImg after the upload completes.
        final List<String> remoteImg = new ArrayList<>();
        final List<String> localImg = new ArrayList<>();
        // Remote images are kept as they are; only local files need uploading
        for(String path : images){
            // startsWith("http") also matches https, so any web address counts as remote, while a
            // device path such as /storage/a.jpg is treated as local.
            if(path.startsWith("http")){
                remoteImg.add(path);
            }else{
                localImg.add(path);
            }
        }
        // There is no file to upload, so the edit goes straight through rxRequest with only the
        // kept remote paths.
        if(localImg.size() == 0){
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("class_ids", classIds);
            params.put("title", title);
            params.put("content", content);
            StringBuilder sb = new StringBuilder();
            for(String path : remoteImg){
                sb.append(",").append(path);
            }
            // The length check covers a notice with no images at all, where substring(1) on an
            // empty builder would throw; in that case images is sent as an empty string.
            String imgs = sb.length() > 0 ? sb.substring(1) : "";
            params.put("images", imgs);
            TeacherExtensionKt.rxRequest(ApiManager.getApiService().editNotice(ApiManager.generalRequestBody(params)), new Function1<NoticeDetail, Unit>() {
                @Override
                public Unit invoke(NoticeDetail noticeDetail) {
                    if(null != view) {
                        view.saveOk(noticeDetail);
                    }
                    return null;
                }
            }, view);
        }else {
            // Only localImg is uploaded; remote paths stay out of the multipart body and are added
            // after the upload returns.
            ApiManager.getApiService().uploadFiles(ApiManager.getMultiBody(null, localImg))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new io.reactivex.functions.Function<ApiResponse<List<String>>, ObservableSource<ApiResponse<NoticeDetail>>>() {
                        @Override
                        public ObservableSource<ApiResponse<NoticeDetail>> apply(ApiResponse<List<String>> apiResponse) throws Exception {
                            Map<String, Object> params = new HashMap<>();
                            params.put("id", id);
                            params.put("class_ids", classIds);
                            params.put("title", title);
                            params.put("content", content);
                            List<String> imageList = apiResponse.getBody();
                            TeacherExtensionKt.loge("imageList = " + imageList.toString());
                            // Uploaded paths come first and the kept remote paths follow. With
                            // images given as remote R then local L, the joined string is uploaded
                            // L, R, which can differ from the order passed in.
                            imageList.addAll(remoteImg);
                            TeacherExtensionKt.loge("imageList = " + imageList.toString());
                            StringBuilder sb = new StringBuilder();
                            for (String path : imageList) {
                                sb.append(",").append(path);
                            }
                            TeacherExtensionKt.loge("sb = " + sb.toString());
                            String images = sb.substring(1);
                            TeacherExtensionKt.loge("images = " + images);
                            params.put("images", images);
                            return ApiManager.getApiService().editNotice(ApiManager.generalRequestBody(params));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse<NoticeDetail>>() {
                        // The result, error and completion handlers mirror saveNoticeNew: each
                        // hides progress on the main thread, and errors are shown by message and
                        // logged.
                        @Override
                        public void accept(ApiResponse<NoticeDetail> apiResponse) throws Exception {
                            if (null != view) {
                                view.hideProgress();
                                view.saveOk(apiResponse.getBody());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (null != view) {
                                view.hideProgress();
                                view.showError(throwable.getMessage());
                                Log.e("调用接口错误", throwable.toString());
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            if (null != view) {
                                view.hideProgress();
                            }
                        }
                    });
        }
    }

    /**
     * String-based variant: images is sent exactly as given, so any files it names must already be
     * uploaded; no upload happens here.
     */
    @Override
    public void saveNotice(String classIds, String title, String content, String images) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("class_ids", classIds);
        params.put("title", title);
        params.put("content", content);
        params.put("images", images);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().saveNotice(ApiManager.generalRequestBody(params)), new Function1<NoticeDetail, Unit>() {
            @Override
            public Unit invoke(NoticeDetail noticeDetail) {
                if(null != view) {
                    view.saveOk(noticeDetail);
                }
                return null;
            }
        }, view);
    }

    /**
     * Same as saveNotice plus the notice id, sent to the edit endpoint; saveOk also receives the
     * edited result.
     */
    @Override
    public void editNotice(int id, String classIds, String title, String content, String images) {
        if(null == view){
            return;
        }
        view.showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("class_ids", classIds);
        params.put("title", title);
        params.put("content", content);
        params.put("images", images);
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().editNotice(ApiManager.generalRequestBody(params)), new Function1<NoticeDetail, Unit>() {
            @Override
            public Unit invoke(NoticeDetail noticeDetail) {
                if(null != view) {
                    view.saveOk(noticeDetail);
                }
                return null;
            }
        }, view);
    }

}
