/*
 * Plays one looping video, given by the intent's videoPath extra, on a SurfaceView. The cover
 * image and a spinner stay up until the first frame renders. onCreate registers the surface
 * callback and starts async preparation; surfaceCreated binds the player output once the surface
 * exists, and onPrepared starts playback. onVideoSizeChanged resizes the surface to fit the
 * screen. Taps, back press, errors and destruction all end in closeSelf, which stops and releases
 * the player and finishes the activity.
 */
package com.fendaria.edu.teacher.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.calranor.vc_core.displayImage
import com.calranor.vc_core.getScreenSize
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.extension.hideSNBar
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.extension.toastAtMiddle

class CustomVideoPlayer : AppCompatActivity(),
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    /**
     * Created in prepare and set back to null by closeSelf, so null means the player is already
     * released.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var mSurfaceHolder: SurfaceHolder? = null

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {

    }

    /**
     * Preparation starts in onCreate before the surface exists, so the player's output is bound
     * here once it is ready.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        mSurfaceHolder = holder
        mediaPlayer!!.setDisplay(mSurfaceHolder)
        mediaPlayer!!.setScreenOnWhilePlaying(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        hideSNBar(this)
        val videoPath = intent.getStringExtra("videoPath")
        val cover = intent.getStringExtra("cover")
        displayImage(this, cover, findViewById(R.id.iv_preview))
        findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_preview).visibility = View.VISIBLE
        mSurfaceHolder = findViewById<SurfaceView>(R.id.surface_view).holder
        // Registering this activity makes surfaceCreated attach the player when the surface
        // appears.
        mSurfaceHolder!!.addCallback(this)
        mSurfaceHolder!!.setKeepScreenOn(true)

        prepare(videoPath)

        findViewById<RelativeLayout>(R.id.layout_player).setOnClickListener { closeSelf() }
        loge("screenWidth = ${getScreenSize(this)[0]},screenHeight = ${getScreenSize(this)[1]}")
    }

    /**
     * A failure is handled as a playback error: a toast, then the player closes.
     */
    private fun prepare(videoPath: String) {
        loge(videoPath)
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            // The listeners are set before prepareAsync so that no callback is missed; looping
            // restarts the video at its end instead of stopping.
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setOnSeekCompleteListener(this)
            mediaPlayer!!.setOnErrorListener(this)
            mediaPlayer!!.setOnInfoListener(this)
            mediaPlayer!!.setOnVideoSizeChangedListener(this)
            // setDataSource(String, Map) is called reflectively with no headers
            val clazz = MediaPlayer::class.java
            val method = clazz.getDeclaredMethod("setDataSource", String::class.java, Map::class.java)
            method.invoke(mediaPlayer, videoPath, null)
            mediaPlayer!!.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // Reuses the error path with what and extra both 0, so a failed reflective call shows
            // the toast and closes the activity.
            onError(mediaPlayer, 0, 0)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        closeSelf()
    }

    override fun onBackPressed() {
        closeSelf()
    }

    /**
     * This runs from several paths. After the first call mediaPlayer is null, so a later call,
     * such as onDestroy after a back press, skips the release and only calls finish.
     */
    private fun closeSelf() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            findViewById<SurfaceView>(R.id.surface_view).visibility = View.GONE
            mSurfaceHolder!!.removeCallback(this)
            mSurfaceHolder = null
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        finish()
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    override fun onCompletion(mp: MediaPlayer?) {

    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
    }

    override fun onSeekComplete(mp: MediaPlayer?) {

    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to report
     * completion.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        loge("onError -- what = $what,extra = $extra")
        toastAtMiddle(this, "播放出现问题！")
        closeSelf()
        return true
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        loge("onInfo -- what = $what,extra = $extra")
        // The cover and spinner stay until the first frame is drawn, so an empty surface is never
        // shown.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            findViewById<ProgressBar>(R.id.pb_loading).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_preview).visibility = View.INVISIBLE
        }
        return true
    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        loge("width = $width, height = $height")
        val videoWidth = width.toFloat()
        val videoHeight = height.toFloat()
        // The video is divided by the larger of its width and height ratios to the screen, which
        // fits it inside the screen with its aspect ratio kept and also enlarges small videos.
        // Example: on a 1080x1920 screen a 1280x720 video gives sWidth of about 1.185 and sHeight
        // of 0.375. So s is 1.185 and the surface becomes 1080x607.
        val sWidth = videoWidth / getScreenSize(this)[0]
        val sHeight = videoHeight / getScreenSize(this)[1]
        val s = if (sWidth == sHeight) {
            sWidth
        } else {
            Math.max(sWidth, sHeight)
        }
        val showWidth = videoWidth / s
        val showHeight = videoHeight / s

        loge("showWidth = $showWidth, showHeight = $showHeight")

        val params = findViewById<SurfaceView>(R.id.surface_view).layoutParams as RelativeLayout.LayoutParams
        params.width = showWidth.toInt()
        params.height = showHeight.toInt()
        findViewById<SurfaceView>(R.id.surface_view).layoutParams = params
    }
}
