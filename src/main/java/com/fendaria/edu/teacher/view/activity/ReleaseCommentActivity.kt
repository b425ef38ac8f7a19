/*
 * Lets a teacher compose and publish a post for one student in one of three modes chosen by the
 * "type" extra: images with text, a recorded voice clip with optional images, or a short video
 * with text. initView picks the mode and wires the toolbar publish button. Content reaches the
 * activity in two ways: picker, camera and recorder screens return through onActivityResult into
 * dataList, videoPath and coverPath, and the press-and-hold touch listener records into audioPath.
 * After each change a checkReleaseBtn* method enables or disables publishing. A publish click
 * hands the content to the presenter, which answers through uploadOk or showError; isUploading
 * stays true in between and blocks closeSelf.
 */
package com.fendaria.edu.teacher.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.Constants
import com.fendaria.edu.teacher.contract.ReleaseCommentContract
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.extension.nameImage
import com.fendaria.edu.teacher.extension.toastAtMiddle
import com.fendaria.edu.teacher.presenter.ReleasePresenterImpl
import com.fendaria.edu.teacher.utils.AudioRecordUtil
import com.fendaria.edu.teacher.utils.MediaPlayerCompat
import com.fendaria.edu.teacher.view.adapter.PhotoSelectorAdapter
import com.fendaria.edu.teacher.view.dialog.TakePhotoDialog

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_release_comment.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.textChangedListener

import org.json.JSONArray
import org.json.JSONObject

class ReleaseCommentActivity : BaseActivity(), ReleaseCommentContract.IReleaseView {
    /**
     * Raw screen coordinates of the ACTION_DOWN that started a recording; ACTION_MOVE measures the
     * finger's drift from here to detect the cancel gesture.
     */
    private var mX = 0f
    private var mY = 0f
    /**
     * Set on ACTION_DOWN; used both to time the press on ACTION_UP and to drive the recording
     * progress bar in showAudioPop.
     */
    private var startTime: Long = 0
    /**
     * True once a recording has ended, been cancelled or is waiting on a permission prompt, so the
     * following ACTION_UP is ignored; the next ACTION_DOWN clears it.
     */
    private var isStop: Boolean = false
    /**
     * True from a publish click until uploadOk or showError; while set, closeSelf refuses to
     * finish.
     */
    private var isUploading = false
    private var endTime: Long = 0
    private var type = 0 //发布类型  0-图文，1-语音，2-视频
    private var mediaPlayer: MediaPlayerCompat? = null
    private var popUpWindow: PopupWindow? = null
    private var audioRecorder: AudioRecordUtil? = null
    private val mPresenter = ReleasePresenterImpl(this)
    /**
     * Image paths shown by mAdapter and sent to the presenter; every change must be followed by
     * notifyDataSetChanged because the adapter reads this list directly.
     */
    private val dataList = ArrayList<String>()
    /**
     * Empty string means "nothing recorded"; the checkReleaseBtn* methods and the publish click
     * test these paths with isEmpty/length.
     */
    private var videoPath = ""
    private var coverPath = ""
    private var audioPath = ""
    private var requestPermissionFromSetting: Boolean = false
    /**
     * The adapter is built over dataList itself, so it always shows the current list contents.
     */
    private val mAdapter = PhotoSelectorAdapter(dataList, {
        // "add" is the adapter's placeholder tile and opens the picker. Any other item opens
        // AlbumActivity on that image, with the whole list, as albumInfo.
        if (it == "add") {
            showAddPicDialog()
        } else {
            val jsonObject = JSONObject()
            jsonObject.put("currentImg", it)
            jsonObject.put("totalImg", JSONArray(dataList))
            startActivityForResult(Intent(this, AlbumActivity::class.java)
                    .putExtra("albumInfo", jsonObject.toString()),
                    REQUEST_PHOTO_SHOW)
        }
    }, false)
    /**
     * Request codes that onActivityResult uses to tell apart the four screens this activity
     * launches.
     */
    private val REQUEST_CAMERA_CODE = 100
    private val REQUEST_ALBUM_CODE = 101
    private val REQUEST_PHOTO_SHOW = 102
    private val REQUEST_VIDEO_RECORDER = 103
    private var imagePath = ""

    /**
     * Screen size in pixels, used only to give the video preview the screen's aspect ratio.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var student_id: String = ""

    private var currentRequestPermission: String = ""

    var rxPermissions: RxPermissions? = null

    override fun setContentLayout() {
        setContentView(R.layout.activity_release_comment)
    }

    override fun initView(savedInstanceState: Bundle?) {
        /*工具条的实现代码*/
        type = intent.getIntExtra("type", 0)
        student_id = intent.getStringExtra("student_id")
        rxPermissions = RxPermissions(this)
        // Any type other than 0, 1 or 2 leaves the title unchanged and sets up no mode.
        when (type) {
            0 -> {
                toolBar.title = "发布图文"
                initImageWord()
            }
            1 -> {
                toolBar.title = "发布录音"
                initRecord()
            }
            2 -> {
                toolBar.title = "发布短视频"
                initMiniVideo()
            }
        }

        // getRealMetrics needs API 17 and includes the system bars; the fallback metrics leave
        // them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(dm)
            screenWidth = dm.widthPixels
            screenHeight = dm.heightPixels
        } else {
            screenWidth = resources.displayMetrics.widthPixels
            screenHeight = resources.displayMetrics.heightPixels
        }


        toolBar.setNavigationOnClickListener { finish() }
        toolBar.setRightButtonText("发布")
        // Publishing starts disabled; only the checkReleaseBtn* methods and showError turn it on.
        toolBar.setRightButtonEnable(false)
        toolBar.setRightButtonResColor(R.color.btn_release_selector)
        toolBar.setRightButtonClick({
            // Image upload runs for type 0 and also when audio or video mode has no file yet.
            // Example: type 1 with audioPath empty but two images chosen sends uploadImageFiles
            // with the (hidden) text field.
            if (type != 0 && (type != 1 || audioPath.isNotEmpty()) && (type != 2 || videoPath.isNotEmpty())) {
                if (type == 1) {
                    mPresenter.uploadAudioFiles(student_id, audioPath, dataList)
                } else if (type == 2) {
                    mPresenter.uploadVideoFiles(student_id, et_word.text.toString(), videoPath, coverPath)
                }
            } else {
                mPresenter.uploadImageFiles(student_id, et_word.text.toString(), dataList)
            }

            // The button is disabled until the presenter answers, so a second click cannot start a
            // second upload.
            isUploading = true

            toolBar.setRightButtonEnable(false)
            toolBar.setRightButtonText("发布中...")
        })
        // Runs on every open; if storage access is denied the activity finishes immediately.
        checkStoragePermission()
    }

    override fun initData() {

    }


    /**
     * Reverts the state set by the publish click so the user can retry.
     */
    override fun showError(error: String) {
        super.showError(error)
        isUploading = false
        toolBar.setRightButtonEnable(true)
        toolBar.setRightButtonText("发布")
    }

    private fun checkStoragePermission() {
        rxPermissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe({ aBoolean ->
            if (!aBoolean) {
                toastAtMiddle(this, "您拒绝了使用存储卡权限，无法发布宝贝日志！")
                finish()
            }
        })
    }

    /**
     * isUploading is cleared first, otherwise closeSelf would refuse to finish.
     */
    override fun uploadOk() {
        isUploading = false
        toolBar.setRightButtonText("发布成功")
        val fileDir = File(Constants.APP_IMAGE_DIR)
        // Picks the camera temp images and video covers in the app image folder; they are only
        // deleted after a successful upload.
        val targetDelList = fileDir.list { _, name ->
            name.endsWith("temp.jpg") || name.startsWith("cover")
        }
        loge("待删除文件" + targetDelList.size + "个")
        for (item in targetDelList) {
            val file = File(Constants.APP_IMAGE_DIR + "/" + item)
            if (file.exists()) {
                file.delete()
            }
        }
        loge("上传成功，删除成功，返回列表刷新")
        closeSelf(Activity.RESULT_OK)
    }

    /**
     * Finishes with the given result code unless an upload is still running, in which case it only
     * shows a toast.
     */
    private fun closeSelf(result: Int){
        if(isUploading){
            toastAtMiddle(this,"正在努力发布，请您稍等！")
            return
        }
        val intent = Intent()
        setResult(result, intent)
        this.finish()
    }

    /**
     * Video mode hides the image grid; the preview stays invisible until a recording comes back in
     * onActivityResult.
     */
    private fun initMiniVideo() {
        pic_recycler_view.visibility = View.GONE
        btn_record_video.visibility = View.VISIBLE
        video_view.visibility = View.INVISIBLE
        et_word.textChangedListener {
            onTextChanged { _, _, _, _ ->
                checkReleaseBtnWhenTypeIsVideo()
            }
        }
        btn_record_video.setOnClickListener {
            // RxPermissions emits a single true only when both camera and microphone are granted.
            rxPermissions!!.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe({ aBoolean ->
                if (aBoolean) {
                    val intent = Intent(this, VideoRecorderActivity::class.java)
                    startActivityForResult(intent, REQUEST_VIDEO_RECORDER)
                } else {
                    toastAtMiddle(this, "您拒绝了录制短视频需要的权限，无法为宝宝录制短视频！")
                }
            })
        }
    }

    /**
     * Audio mode hides the text field but keeps the image grid, so images can go with the
     * recording.
     */
    private fun initRecord() {
        et_word.visibility = View.GONE
        layout_record.visibility = View.VISIBLE
        pic_recycler_view.layoutManager = GridLayoutManager(this, 4)
        pic_recycler_view.adapter = mAdapter
        // Discards the current clip: deletes the file, resets the UI and reattaches the
        // hold-to-record listener that recordOk removed.
        btn_re_record.setOnClickListener {
            mediaPlayer?.stop()
            val file = File(audioPath)
            if (file.exists()) {
                file.delete()
            }
            audioPath = ""
            btn_record.backgroundResource = R.mipmap.ic_record_audio
            btn_re_record.visibility = View.GONE
            pb_record.progress = 0
            tv_audio_notice.text = "按住左侧按钮，录下想说的话吧"
            tv_audio_duration.text = "60″"
            btn_record.setOnTouchListener(recordTouchListener)
            checkReleaseBtnWhenTypeIsAudio()
        }
        popUpWindow = PopupWindow(this)
        audioRecorder = AudioRecordUtil()
        btn_record.setOnTouchListener(recordTouchListener)
    }

    /**
     * Press-and-hold recorder: down starts recording and the popup, up keeps the clip, and
     * dragging far enough cancels it.
     */
    private val recordTouchListener: View.OnTouchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Without microphone permission this press only triggers the prompt; isStop makes
                // the matching ACTION_UP do nothing, so the user has to press again.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    isStop = true
                    rxPermissions!!.request(Manifest.permission.RECORD_AUDIO).subscribe({ aBoolean ->
                        if (aBoolean) {
                            toastAtMiddle(this, "请您重新按住后录音！")
                        } else {
                            toastAtMiddle(this, "您已拒绝录音权限，无法发布宝宝的录音日志！")
                          finish()
                        }
                    })
                    return@OnTouchListener true
                }
                // A previous recording or cancel left isStop set; stop any playback of an earlier
                // clip before starting over.
                if (isStop) {
                    //录音取消，停止播放
                    stopPlay()
                    isStop = false
                }

                mX = event.rawX
                mY = event.rawY
                startTime = System.currentTimeMillis()

                showAudioPop()

                true
            }
            MotionEvent.ACTION_UP -> {
                if (isStop) {
                    return@OnTouchListener true
                }
                loge("没了吧")
                endTime = System.currentTimeMillis()
                // Presses shorter than one second are rejected after waiting out the rest of the
                // second on a worker thread. Example: a 300 ms press sleeps 700 ms, then cancels
                // on the UI thread.
                if (endTime - startTime < 1000) {
                    Thread({
                        Thread.sleep(1000 - (endTime - startTime))
                        runOnUiThread({
                            toastAtMiddle(this, "请您按住录制！")
                            recordCancel()
                        })
                    }).start()
                    return@OnTouchListener true
                }
                recordOk()

                true
            }
            MotionEvent.ACTION_MOVE -> {
                //判断手势移动的距离大于多少时 执行上滑取消操作
                val nowX = event.rawX
                val nowY = event.rawY
                // Drifting more than 200 px sideways or 100 px vertically from the press point
                // cancels the recording; isStop keeps this from firing twice.
                if (!isStop && (Math.abs(nowX - mX) > 200 || Math.abs(nowY - mY) > 100)) {
                    loge("已取消，isStop=" + isStop)
                    toastAtMiddle(this,  "录音已取消！")
                    //上滑取消
                    isStop = true
                    recordCancel()
                    return@OnTouchListener false
                }
                false
            }
            else -> false
        }
    }

    /**
     * Throws away the clip in progress and resets the bar and popup; audioPath is left as it was.
     */
    internal fun recordCancel() {
        audioRecorder!!.cancelRecord()

        pb_record.progress = 0

        tv_audio_notice.text = "录音取消，请重新按住录音"
        popUpWindow!!.dismiss()
    }

    /**
     * Reached from ACTION_UP or from the amplitude callback when the 60 s bar fills; it turns the
     * record button into a play/pause button.
     */
    internal fun recordOk() {
        tv_audio_notice.text = "录制完毕，点击右侧按钮播放"
        btn_re_record.visibility = View.VISIBLE
        btn_record.backgroundResource = R.mipmap.ic_media_play_light
        pb_record.progress = 0
        btn_record.setOnTouchListener(null)
        //结束录音，保存录音文件
        isStop = true

        val result = audioRecorder!!.stopRecord()
        // stopRecord's result holds the duration (Long) at index 0 and the file path at index 1;
        // an empty result leaves audioPath unchanged.
        if (result.size > 0) {
            audioPath = result[1].toString()
            val audioTime = result[0] as Long
            loge("time===" + audioTime + "--path===" + result[1])
        }
        btn_record.setOnClickListener {
            // A progress of 0 means the clip has not been played since recordOk reset the bar, so
            // a player is created; after that, clicks toggle pause and resume.
            if (pb_record.progress == 0) { //第一次点击播放录音
                btn_record.backgroundResource = R.mipmap.ic_media_pause_light
                playRecord(audioPath)
            } else {
                if (mediaPlayer!!.isPlaying) {
                    btn_record.backgroundResource =
                            R.mipmap.ic_media_play_light
                    mediaPlayer!!.pause()
                } else {
                    btn_record.backgroundResource = R.mipmap.ic_media_pause_light
                    mediaPlayer!!.start()
                }
            }
        }
        checkReleaseBtnWhenTypeIsAudio()
        popUpWindow!!.dismiss()
    }

    /**
     * Builds a new player on every call; its callback reports milliseconds, e.g. total 42500 shows
     * "42″".
     */
    private fun playRecord(filePath: String) {
        mediaPlayer = MediaPlayerCompat(
                filePath) { current, total ->
            pb_record.max = total
            pb_record.progress = current
            tv_audio_duration.text = "${total / 1000}″" //总时长
        }
        mediaPlayer!!.play()
    }

    internal fun stopPlay() {
        mediaPlayer?.stop()
    }

    internal fun showAudioPop() {
       tv_audio_notice.text = "录制中，松开手指停止录制"
        tv_audio_duration.text = "60″"
        // Progress counts tens of milliseconds, so 6000 is 60 seconds, matching the "60″" label.
        pb_record.max = 6000

        popUpWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popUpWindow!!.contentView = LayoutInflater.from(this).inflate(R.layout.pop_audio, null)
        popUpWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popUpWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT

        popUpWindow!!.isOutsideTouchable = false
        popUpWindow!!.isFocusable = false
        popUpWindow!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)

        // Drawable levels run 0 to 10000; 5000 shows the meter at mid height before the first
        // amplitude arrives.
        popUpWindow!!.contentView.findViewById<ImageView>(R.id.iv_progress).drawable.level = 5000
        audioRecorder!!.startRecord { amplitude ->
            popUpWindow!!.contentView.findViewById<ImageView>(R.id.iv_progress).drawable.level = 3000 + 6000 * amplitude / 100
            // Elapsed ms divided by 10; at 60 s this reaches max and ends the recording as if the
            // finger were lifted, with the button disabled while recordOk runs.
            pb_record.progress=((System.currentTimeMillis() - startTime) / 10).toInt()
            if (pb_record.progress >= pb_record.max) {
                btn_record.isEnabled = false
                endTime = System.currentTimeMillis()
                recordOk()
                btn_record.isEnabled = true
            }
        }

    }

    /**
     * Image mode: publishing needs at least one image or some text.
     */
    private fun initImageWord() {
        pic_recycler_view.layoutManager = GridLayoutManager(this, 4)
        pic_recycler_view.adapter = mAdapter

        et_word.textChangedListener {
            onTextChanged { _, _, _, _ ->
                checkReleaseBtnWhenTypeIsImage()
            }
        }
    }

    private fun showAddPicDialog() {
        // Dialog position 0 opens the album; any other position opens the camera.
        val dialog = TakePhotoDialog.newInstance{ position ->
            if (position == 0) {
                takeAlbumPictures()
            } else {
                takeCameraPicture()
            }
        }
        dialog.isCancelable = true
        dialog.show(supportFragmentManager, "takePhotoDialog")
    }

    private fun takeAlbumPictures() {
        rxPermissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { aBoolean ->
            if (aBoolean) {
                val albumIntent = Intent(this, PhotoAlbumActivity::class.java)
                // Tells the album how many images are already chosen.
                albumIntent.putExtra("currentCount", dataList.size)
                startActivityForResult(albumIntent, REQUEST_ALBUM_CODE)
            } else {
                toastAtMiddle(this, "您已禁止了访问相册的权限，无法打开相册！")
            }
        }
    }

    private fun takeCameraPicture() {
        rxPermissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { aBoolean ->
            if (aBoolean) {
                // This preset path is replaced by the path the camera screen returns.
                imagePath = Constants.APP_IMAGE_DIR + "/" + nameImage()
                val imageDir = File(Constants.APP_IMAGE_DIR)
                if (!imageDir.exists()) {
                    imageDir.mkdirs()
                }
                val intent = Intent(this, TakeCameraActivity::class.java)
                startActivityForResult(intent, REQUEST_CAMERA_CODE)
            } else {
                toastAtMiddle(this, "您已禁止了拍照的权限，无法使用相机！")
            }
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled screens leave every field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK -> when {
                requestCode == REQUEST_CAMERA_CODE -> {
                    if (data != null) {
                        imagePath = data.getStringExtra("imagePath")
                        dataList.add(imagePath)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Images can only be added in image or audio mode (video mode hides the grid),
                    // so any type other than 0 is handled with the audio rule.
                    if (type == 0) {
                        checkReleaseBtnWhenTypeIsImage()
                    }else{
                        checkReleaseBtnWhenTypeIsAudio()
                    }
                }
                requestCode == REQUEST_ALBUM_CODE -> if (data != null) {
                    // Album picks are appended, never deduplicated against images already in the
                    // list.
                    val array = data.getStringArrayExtra("selectList")
                    for (path in array) {
                        dataList.add(path)
                    }

                    mAdapter.notifyDataSetChanged()
                    if (type == 0) {
                        checkReleaseBtnWhenTypeIsImage()
                    }else{
                        checkReleaseBtnWhenTypeIsAudio()
                    }
                }
                requestCode == REQUEST_VIDEO_RECORDER -> {
                    videoPath = data?.getStringExtra("videoPath")!!
                    coverPath = data?.getStringExtra("coverPath")!!
                    checkReleaseBtnWhenTypeIsVideo()
                    btn_record_video.visibility = View.GONE
                    video_view.visibility = View.VISIBLE
                    layout_video_view.visibility = View.VISIBLE
                    var layoutVideoViewParams = layout_video_view.layoutParams as LinearLayout.LayoutParams
                    var view1Params = view1.layoutParams as RelativeLayout.LayoutParams
                    var view2Params = view2.layoutParams as RelativeLayout.LayoutParams
                    var videoParams=video_view.layoutParams as RelativeLayout.LayoutParams

                    // The preview is 100 dp wide at the screen's aspect ratio. Example:
                    // dip(100)=300 px on 1080×1920 gives 300*1920/1080 = 533 px, and each spacer
                    // gets (533-300)/2 - 15 = 101 px.
                    layoutVideoViewParams.height = dip(100) * screenHeight / screenWidth
                    layout_video_view.layoutParams = layoutVideoViewParams
                    videoParams.height = dip(100) * screenHeight / screenWidth
                    video_view.layoutParams = videoParams
                    val spaceHeight = (layoutVideoViewParams.height - dip(100)) / 2 - dip(5)
                    view1Params.height = spaceHeight
                    view2Params.height = spaceHeight
                    view1.layoutParams = view1Params
                    view2.layoutParams = view2Params
                    video_view.setVideoPath(videoPath)
                    // The preview plays muted and loops by restarting when it completes.
                    video_view.setOnPreparedListener { it -> it.setVolume(0f,0f) }
                    video_view.start()
                    video_view.setOnCompletionListener { video_view.start() }
                }
            }
        }
        // The album viewer returns the full edited list, so dataList is replaced rather than
        // merged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO_SHOW) {
            if (data != null && data.getBooleanExtra("listChanged", false)) {
                val strings = data.getStringArrayExtra("changedImageList")
                dataList.clear()
                for (s in strings) {
                    dataList.add(s)
                }
                if (type == 0) {
                    checkReleaseBtnWhenTypeIsImage()
                }else{
                    checkReleaseBtnWhenTypeIsAudio()
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Stops audio and video and hides the preview; onResume restarts the video if one was
     * recorded.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer?.stop()
        if (video_view.isPlaying) {
            video_view.stopPlayback()
            video_view.visibility = View.GONE
        }
        video_view.visibility = View.GONE
        System.gc()
    }

    override fun onResume() {
        super.onResume()
        if (requestPermissionFromSetting) {
            requestPermissionFromSetting = false
            if (ActivityCompat.checkSelfPermission(this,
                    currentRequestPermission) != PackageManager.PERMISSION_GRANTED) {
                toastAtMiddle(this,  "您未授予示例应用对应权限，请您授权后再试！")
                if (currentRequestPermission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                   closeSelf(Activity.RESULT_CANCELED)
                }
            }
            currentRequestPermission = ""
        }
        // Setting the path again means the preview restarts from the beginning after every resume.
        if (videoPath.length > 0) {
            video_view.visibility = View.VISIBLE
            video_view.setVideoPath(videoPath)
            video_view.start()
        }
    }

    /**
     * Disabled only when there are no images and the text is empty.
     */
    internal fun checkReleaseBtnWhenTypeIsImage() {
        if (dataList.isEmpty() && et_word.text.length == 0) {
            toolBar.setRightButtonEnable(false)
        } else {
            toolBar.setRightButtonEnable(true)
        }
    }

    /**
     * Enabled by either a saved recording or at least one image.
     */
    private fun checkReleaseBtnWhenTypeIsAudio() {
        if (dataList.isEmpty() && audioPath.length == 0) {
            toolBar.setRightButtonEnable(false)
        } else {
            toolBar.setRightButtonEnable(true)
        }
    }

    /**
     * Enabled by either a recorded video or some text.
     */
    internal fun checkReleaseBtnWhenTypeIsVideo() {
        if (videoPath.length == 0 && et_word.text.length == 0) {
            toolBar.setRightButtonEnable(false)
        } else {
            toolBar.setRightButtonEnable(true)
        }
    }
}
