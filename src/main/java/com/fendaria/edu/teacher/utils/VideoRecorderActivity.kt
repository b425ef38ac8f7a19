/*
 * Records a short video while a finger is held on the progress view, previews it, and returns the
 * video and a cover image path to the caller. Touch down starts MediaUtils recording and a handler
 * loop that advances mProgress every 100 ms. Release or reaching the limit stops the take and
 * decides whether to keep it. A kept take switches to the confirm layout, plays the file back and
 * extracts a cover frame on a background thread. Confirm returns both paths as the result; retake
 * waits for that thread, deletes both files and re-arms MediaUtils with a new file name.
 */
package com.fendaria.edu.teacher.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.Constants
import com.fendaria.edu.teacher.extension.exchangeTab
import com.fendaria.edu.teacher.extension.nameVideo
import com.fendaria.edu.teacher.extension.newFile

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_video_record.*

import org.jetbrains.anko.dip

class VideoRecorderActivity : AppCompatActivity() , View.OnClickListener{


    private var flashLight: Boolean = false
    private lateinit var mMediaUtil: MediaUtils
    /**
     * True from touch down until the take stops; while true, onClick ignores every button, so a
     * take cannot be interrupted by a camera switch, a flash change or leaving.
     */
    private var mRecording: Boolean = false
    /**
     * Count of 100 ms ticks in the current take: 10 ticks is about one second, 100 about ten.
     */
    private var mProgress: Int = 0
    private val UPDATE_PROGRESS: Int = 0
    private var coverPath: String = ""

    /** Writes the cover of the last take; joined before coverPath is read or its file deleted. */
    private var coverThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record)
        exchangeTab(this)
        initMediaUtils()
        initView()

    }

    private fun initMediaUtils() {
        mMediaUtil = MediaUtils(this)
        mMediaUtil.recorderType=1
        mMediaUtil.targetDir= newFile(Constants.APP_VIDEO_DIR)
        mMediaUtil.targetName = nameVideo()
        mMediaUtil.setSurfaceView(findViewById(R.id.surfaceView))
    }

    override fun onClick(v: View) {
        if (mRecording) {
            return
        }
        when (v.id) {
            R.id.btn_back -> finish()
            R.id.iv_camera_display ->{
                mMediaUtil.switchCamera()
            }
            R.id.iv_flash ->{
                // Checked on each tap; without flash hardware only a toast is shown and flashLight
                // is left unchanged.
                val hasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                if (hasFlash) {
                    mMediaUtil.switchFlashLight()
                    // flashLight still holds the state before this tap, so the icon set is for the
                    // new state, and the flag is flipped after to match it.
                    if (flashLight) {
                        iv_flash.setImageResource(R.mipmap.ic_flash_off)
                    } else {
                        iv_flash.setImageResource(R.mipmap.ic_flash_on)
                    }
                    flashLight = !flashLight
                } else {
                    val toast = Toast.makeText(this, "您的设备不支持使用闪光灯！", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            R.id.tv_back -> closeWithoutOk()
            R.id.tv_ok ->closeWithOK()

        }
    }

    private fun closeWithoutOk() {
        // Waiting here makes coverPath final and the cover file complete before it is deleted, so
        // the thread cannot write the file again after deletion.
        coverThread?.join()
        mMediaUtil.stopPlaying(false)
        mMediaUtil.deleteTargetFile()
        // Same setup as initMediaUtils with a fresh name, so the next take does not reuse the path
        // of the file just deleted.
        mMediaUtil.recorderType=1
        mMediaUtil.targetDir= newFile(Constants.APP_VIDEO_DIR)
        mMediaUtil.targetName = nameVideo()
        mMediaUtil.setSurfaceView(findViewById(R.id.surfaceView))
        val file:File = newFile(coverPath)
        if (file.exists())
            file.delete()
        layout_ok_handle.visibility = View.GONE
        layout_record_progress.visibility = View.VISIBLE
    }

    private fun closeWithOK() {
        coverThread?.join()
        mMediaUtil.stopPlaying(true)
        // The extras go on the intent that started this activity, which is handed back as the
        // result; coverPath is empty if frame extraction failed.
        intent.putExtra("videoPath",mMediaUtil.targetFilePath)
        intent.putExtra("coverPath", coverPath)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    private fun getVideoCapture(targetFilePath: String): String{
        try{
            // coverPath is assigned before the frame is read and cleared again if extraction
            // throws.
            coverPath= Constants.APP_IMAGE_DIR + "/" + "cover" + System.currentTimeMillis()+".jpg"
            val retriever:MediaMetadataRetriever = MediaMetadataRetriever()
            retriever.setDataSource(targetFilePath)
            // Takes the first sync frame at or after time 0, that is, the first keyframe of the
            // video.
            val bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC)
            retriever.release()

            val bos = BufferedOutputStream(FileOutputStream(newFile(coverPath)))
            bitmap.compress(Bitmap.CompressFormat.JPEG,80,bos)
            bos.flush()
            bos.close()

            return coverPath
        }catch (e:Exception){
            e.printStackTrace()
            // Cleared so the result carries an empty path rather than one naming a missing or
            // partly written file.
            coverPath = ""
        }
        return ""
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as screen off or switching apps, ends the activity, so a take is never
        // resumed; onDestroy then releases the recorder.
        finish()
    }

    /**
     * 音频服务改由 ApplicationContext 获取
     * @param newBase context
     */
    override fun attachBaseContext(newBase: Context) {
        // Every getSystemService call made through this activity's context now passes through the
        // override below.
        super.attachBaseContext(object : ContextWrapper(newBase) {

            override fun getSystemService(name: String): Any? {
                return if (Context.AUDIO_SERVICE == name) {
                    applicationContext.getSystemService(name)
                } else super.getSystemService(name)

            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        mMediaUtil.releaseAll()
        System.gc()
    }

    private fun initView(){
        iv_flash.setOnClickListener(this)
        iv_camera_display.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        tv_back.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
        // Recording lasts while the finger is down; the listener always returns true so the view
        // keeps receiving the rest of the gesture.
        pb_record.setOnTouchListener (object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN ->{
                        var downY = event.rawY
                        mRecording = true
                        mMediaUtil.record()

                        startView()

                    }
                    MotionEvent.ACTION_MOVE ->{
                        if((0.0f - event.rawY) > dip(100).toFloat()){
                        }else{
                        }
                    }
                    MotionEvent.ACTION_UP ->{

                        // After an automatic stop, stopView has already cleared mRecording, so a
                        // later release does not stop the take a second time.
                        if(mRecording){
                            mRecording = false
                            // Zero means no tick was counted while recording, for example a
                            // release before the first message was handled.
                            if(mProgress == 0){
                                stopView(false)
                                mMediaUtil.stopRecordUnSave()
                                return true
                            } else if(mProgress < 10){
                                val toast = Toast.makeText(this@VideoRecorderActivity, "时长过短！", Toast.LENGTH_SHORT)
                                toast.show()
                                mMediaUtil.stopRecordUnSave()
                                stopView(false)
                                return true
                            }else {
                                mMediaUtil.stopRecordSave()
                                stopView(true)
                            }

                        }

                    }
                    else ->{

                    }

                }
                return true
            }
        })
    }

    private fun startView(){
        // Pending ticks are removed first so only one tick chain runs; the first message is sent
        // without delay.
        mProgress = 0
        mHandler.removeMessages(UPDATE_PROGRESS)
        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROGRESS))
    }

    private fun stopView(isSaved : Boolean){
        mProgress = 0
        mRecording = false
        // Removing pending ticks ends the loop, so mProgress cannot advance after the stop.
        mHandler.removeMessages(UPDATE_PROGRESS)
        pb_record.stopRecord()
        if(isSaved){
            layout_record_progress.visibility = View.GONE
            layout_ok_handle.visibility = View.VISIBLE
            val videoPath = mMediaUtil.targetFilePath
            mMediaUtil.startPlay(videoPath)
            // The cover is extracted off the main thread while playback starts; both close paths
            // join this thread.
            coverThread = Thread(Runnable {
                getVideoCapture(mMediaUtil.targetFilePath)
            }).apply { start() }
        }
    }

    /**
     * Built on the main thread, so ticks run on the UI thread and may update views directly.
     */
    private val mHandler = object :Handler(){
        override fun handleMessage(msg: Message?)  {
            if(msg?.what == UPDATE_PROGRESS){
                // The bar is set before the increment, so it shows the value from the previous
                // tick.
                pb_record.setProgress(mProgress)
                if(mMediaUtil.isRecording){
                    mProgress++
                    if (mProgress == 101){
                        mMediaUtil.stopRecordSave()
                        stopView(true)
                    }else{
                        // When MediaUtils is no longer recording, no further message is posted and
                        // the loop ends.
                        this.sendMessageDelayed(this.obtainMessage(UPDATE_PROGRESS),100)
                    }

                }
            }
        }
    }

}
