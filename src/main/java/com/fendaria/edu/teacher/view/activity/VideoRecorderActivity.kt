/*
 * Records a short video while a progress button is held, then lets the user keep or discard the
 * take. Pressing starts MediaUtils recording and a Handler tick that advances mProgress every 100
 * ms. Releasing or filling the bar stops it through stopView. A saved take switches to the confirm
 * layout, plays back and writes a cover JPEG on a background thread. Keep and discard both join
 * that thread before touching coverPath; keeping returns both paths as the result, and discarding
 * deletes both files and prepares the next target.
 */
package com.fendaria.edu.teacher.view.activity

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
import com.fendaria.edu.teacher.utils.MediaUtils
import com.fendaria.edu.teacher.utils.videoRecorder.RecordProgressView

import java.io.BufferedOutputStream

import kotlinx.android.synthetic.main.activity_video_record.*

import org.jetbrains.anko.dip

class VideoRecorderActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * True from finger down until release or auto-stop; onClick ignores every button while it is
     * set.
     */
    private var mRecording: Boolean = false

    private var coverPath = ""

    /** Writes the cover of the last take; joined before coverPath is read or its file deleted. */
    private var coverThread: Thread? = null

    private lateinit var mMediaUtil: MediaUtils

    /**
     * UPDATE_PROGRESS：更新progress
     */
    private var UPDATE_PROGRESS = 0
    private var mProgress: Int = 0
    private var flashLight: Boolean = false
    /**
     * Created on the main thread, so ticks run there together with the touch handler.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                UPDATE_PROGRESS -> {
                    // 自定义的更新进度的控件
                    pb_record.setProgress(mProgress)
                    //正在录像
                    if (mMediaUtil.isRecording) {
                        // Each tick adds one: tick k, at about k×100 ms, leaves mProgress at k+1.
                        // It therefore reaches 101 about 10 s after pressing, and the take is
                        // saved automatically. Ticks stop once mMediaUtil no longer reports
                        // recording.
                        mProgress += 1
                        if (mProgress == 101) {
                            mMediaUtil.stopRecordSave()
                            stopView(true)
                        } else {
                            //每隔100毫秒发送更新进度
                            sendMessageDelayed(obtainMessage(UPDATE_PROGRESS), 100)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record)
        exchangeTab(this)
        initMediaUtils()
        initView()
    }

    private fun initMediaUtils() {
        mMediaUtil = MediaUtils(this)
        // Target directory, a new file name and the preview surface are set before any recording;
        // closeWithoutOk repeats this same setup for the next take.
        mMediaUtil.setRecorderType(1)
        val targetDir = newFile(Constants.APP_VIDEO_DIR)

        mMediaUtil.setTargetDir(targetDir)
        mMediaUtil.setTargetName(nameVideo())
        mMediaUtil.setSurfaceView(surfaceView)
    }

    override fun onClick(v: View) {
        if (mRecording) {
            return
        }
        when (v.id) {
            R.id.iv_camera_display -> {
                // 切换摄像头
                mMediaUtil.switchCamera()
            }
            R.id.iv_flash -> {
                // 开关闪光灯
                val hasFlash = packageManager.hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)
                if (hasFlash) {
                    mMediaUtil.switchFlashLight()
                    // flashLight only mirrors the icon state. It flips after each toggle and stays
                    // unchanged on devices without a flash.
                    if (flashLight) {
                        iv_flash.setImageResource(R.mipmap.ic_flash_off)
                    } else {
                        iv_flash.setImageResource(R.mipmap.ic_flash_on)
                    }
                    flashLight = !flashLight
                } else {
                    Toast.makeText(this, "您的设备不支持使用闪光灯！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btn_back -> {
                // 返回到主界面
                finish()
            }
            R.id.tv_back -> {
                // 舍弃当前的视频
                closeWithoutOk()
            }
            R.id.tv_ok -> {
                // 保存当前的视频并关闭
                closeWithOK()
            }
        }
    }

    /** 舍弃当前视频并恢复录制界面  */
    private fun closeWithoutOk() {
        // Joining first ensures the cover writer has finished before its file is deleted below.
        coverThread?.join()
        mMediaUtil.stopPlaying(false)
        mMediaUtil.deleteTargetFile()
        mMediaUtil.setRecorderType(1)
        val targetDir = newFile(Constants.APP_VIDEO_DIR)
        mMediaUtil.setTargetDir(targetDir)
        mMediaUtil.setTargetName(nameVideo())
        mMediaUtil.setSurfaceView(surfaceView)
        val file = newFile(coverPath)
        if (file.exists()) {
            file.delete()
        }
        layout_ok_handle.visibility = View.GONE
        layout_record_progress.visibility = View.VISIBLE
    }

    /** 保存当前的视频并关闭  */
    private fun closeWithOK() {
        // After the join, coverPath holds the path generated for this take, since getVideoCapture
        // assigns it as its first step.
        coverThread?.join()
        mMediaUtil.stopPlaying(true)
        intent.putExtra("videoPath", mMediaUtil.targetFilePath)
        intent.putExtra("coverPath", coverPath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getVideoCapture(targetFilePath: String): String {
        try {
            // The millisecond timestamp gives each cover its own name under APP_IMAGE_DIR.
            coverPath = Constants.APP_IMAGE_DIR + "/cover" + System.currentTimeMillis() + ".jpg"
            val media = MediaMetadataRetriever()
            media.setDataSource(targetFilePath)
            // OPTION_NEXT_SYNC takes the first sync frame at or after time 0, which is the opening
            // key frame.
            val bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC)
            media.release()
            val bos = BufferedOutputStream(newFile(coverPath).outputStream())
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
            bos.close()
            return coverPath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the session instead of resuming it later.
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // AUDIO_SERVICE requests are served by the application context, so the AudioManager is not
        // tied to this activity's context; other services resolve normally.
        super.attachBaseContext(object : ContextWrapper(newBase) {
            override fun getSystemService(name: String): Any? {
                return if (Context.AUDIO_SERVICE == name) {
                    applicationContext.getSystemService(name)
                } else {
                    super.getSystemService(name)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediaUtil.releaseAll()
        System.gc()
    }

    private fun initView() {
        iv_flash.setOnClickListener(this)
        iv_camera_display.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        tv_back.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
        // Returning true for every event keeps the gesture delivered to this view through
        // ACTION_UP.
        pb_record.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                var startY = 0f
                val maxOffset = dip(100)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.rawY
                        mRecording = true
                        mMediaUtil.record()
                        startView()
                    }
                    // After an automatic stop at full progress, stopView has already cleared
                    // mRecording, so this release does nothing.
                    MotionEvent.ACTION_UP -> if (mRecording) {
                        mRecording = false
                        // mProgress is 0 when release arrives before the first tick is handled.
                        // Below 10 means a hold shorter than about 0.9 s, because tick 9 at about
                        // 900 ms sets 10. Such takes get a toast, and both cases discard the file.
                        if (mProgress == 0) {
                            /** 未开始录制视频就结束 */
                            stopView(false)
                            mMediaUtil.stopRecordUnSave()
                            return true
                        } else if (mProgress < 10) {
                            Toast.makeText(this@VideoRecorderActivity, "时长过短！", Toast.LENGTH_SHORT).show()
                            mMediaUtil.stopRecordUnSave()
                            stopView(false)
                            return true
                        }
                        // 完成视频录制
                        mMediaUtil.stopRecordSave()
                        stopView(true)
                    }
                    MotionEvent.ACTION_MOVE -> if (startY - event.rawY > maxOffset) {
                    }
                }
                return true
            }
        })
    }

    /** 唤醒定义的View  */
    private fun startView() {
        mProgress = 0
        // Clearing pending ticks first keeps only one 100 ms chain running.
        mHandler.removeMessages(UPDATE_PROGRESS)
        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROGRESS))
    }

    /** 关闭定义的View  */
    private fun stopView(isSaved: Boolean) {
        mProgress = 0
        mRecording = false
        // Removing queued ticks ends the progress loop even if MediaUtils still reports recording.
        mHandler.removeMessages(UPDATE_PROGRESS)
        pb_record.stopRecord()
        if (isSaved) {
            layout_record_progress.visibility = View.GONE
            layout_ok_handle.visibility = View.VISIBLE
            // The saved take plays back while the cover is captured on a separate thread;
            // coverThread is kept so keep and discard can join it.
            mMediaUtil.startPlay(mMediaUtil.targetFilePath)
            coverThread = Thread(Runnable {
                getVideoCapture(mMediaUtil.targetFilePath)
            }).apply { start() }
        }
    }
}
