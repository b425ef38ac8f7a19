/*
 * Posts a student comment to the server as one of three media kinds: image, audio or video. A type
 * value in a form map marks which kind it is. Each upload method shows progress, fills the map,
 * and builds a multipart body from the map and file paths on an io thread. On the main thread it
 * then hands the service call to rxRequest, with a callback that reports success or an error to
 * the view. The view is shared mutable state: detach clears it, so later results read through the
 * field reach no view.
 */
package com.fendaria.edu.teacher.presenter

import com.fendaria.edu.teacher.api.ApiManager
import com.fendaria.edu.teacher.contract.ReleaseCommentContract
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.extension.rxRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import org.json.JSONObject

/**
 * The view is nullable and var so detach can drop it, and every use of the field goes through a
 * safe call.
 */
class ReleasePresenterImpl(private var releaseView: ReleaseCommentContract.IReleaseView?) : ReleaseCommentContract.IReleasePresenter {
    /** The files could not be packed into a body: shown as a failed post. */
    private val bodyFailed = Consumer<Throwable> {
        releaseView?.hideProgress()
        releaseView?.showError("发表失败！请检查网络并重试！")
    }

    /**
     * Image posts send type "1" with the text as descript, and the image paths go to getMultiBody
     * as a list.
     */
    override fun uploadImageFiles(student_id:String,content:String,files: List<String>) {
        loge("uploadImageFiles")
        releaseView?.showProgress()
        val map = HashMap<String,Any>()
        map.put("student_id", student_id)
        map.put("descript", content)
        map.put("type", "1")
        // Taken before the body is built, so the logged time covers both packing the files and the
        // network request.
        val timeMillis = System.currentTimeMillis()
        // Because of subscribeOn(io) below, the multipart body is built off the calling thread. It
        // emits one body and never calls onComplete; a failure to build it is shown as a failed post.
        val observable = Observable.create<MultipartBody> { e-> e.onNext(ApiManager.getMultiBody(map,files)) }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // the MultipartBody emitted above
            body->
            val uploadFilesTime = ApiManager.getApiService().uploadFilesTime(body)
            // A null response counts as failure: the view gets uploadOk only for a non-null
            // JSONObject, otherwise it shows an error.
            rxRequest(uploadFilesTime,{response: JSONObject? ->
                loge("整体耗时--${(System.currentTimeMillis() - timeMillis)}/1000秒")
                if (response!=null){
                    releaseView?.uploadOk()
                } else{
                    releaseView?.showError("发表失败！请检查网络并重试！")
                }
            },releaseView)
        }, bodyFailed)
    }

    /**
     * Audio posts send type "2" and no descript; the audio path goes to a three-argument
     * getMultiBody alongside the other files.
     */
    override fun uploadAudioFiles(student_id:String,audioFile:String, files: List<String>) {
        loge("uploadAudioFiles")
        releaseView?.showProgress()
        val map = HashMap<String,Any>()
        map.put("student_id", student_id)
        map.put("type", "2")
        val timeMillis = System.currentTimeMillis()
        val observable = Observable.create<MultipartBody> { e -> e.onNext(ApiManager.getMultiBody(map,files,audioFile)) }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            body->
            val uploadFilesTime = ApiManager.getApiService().uploadFilesTime(body)
            rxRequest(uploadFilesTime,{response: JSONObject? ->
                loge("整体耗时--${(System.currentTimeMillis() - timeMillis)}/1000秒")
                if (response!=null){
                    releaseView?.uploadOk()
                } else{
                    releaseView?.showError("发表失败！请检查网络并重试！")
                }
            },releaseView)
        }, bodyFailed)
    }

    /**
     * Video posts send type "3" with descript, and pass one video path and one cover path instead
     * of a list.
     */
    override fun uploadVideoFiles(student_id:String,content:String, videoPath: String, coverPath: String) {
        loge("uploadVideoFiles")
        releaseView?.showProgress()
        val map = HashMap<String,Any>()
        map.put("student_id", student_id)
        map.put("type", "3")
        map.put("descript", content)
        val timeMillis = System.currentTimeMillis()
        // Same packing pattern as the other uploads, but using the getMultiBody overload that
        // takes the video and cover paths.
        val observable = Observable.create<MultipartBody> {
            e->
            e.onNext(ApiManager.getMultiBody(map,videoPath,coverPath))
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            body->
            val uploadFilesTime = ApiManager.getApiService().uploadFilesTime(body)
            rxRequest(uploadFilesTime,{response: JSONObject? ->
                loge("整体耗时--${(System.currentTimeMillis() - timeMillis)}/1000秒")
                if (response!=null){
                    releaseView?.uploadOk()
                } else{
                    releaseView?.showError("发表失败！请检查网络并重试！")
                }
            },releaseView)
        }, bodyFailed)
    }

    /**
     * Nothing to set up here, since the view is supplied through the constructor.
     */
    override fun attach() {

    }

    override fun detach() {
    // Callbacks that run after this, including pending main-thread ones, read the cleared field
    // and so skip the view.
    releaseView = null
    }
}
