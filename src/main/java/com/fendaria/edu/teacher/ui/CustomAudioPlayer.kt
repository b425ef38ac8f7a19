/*
 * Plays one audio source at a time for a list-style screen, binding one row's progress bar,
 * duration label and play/pause image to a single MediaPlayer. A setCurrentDataSource call can do
 * one of three things: start a new player when no source is loaded, toggle play and pause when the
 * same source or position is tapped again, or stop the old player and recurse for a different one.
 * prepare registers this object as every listener, loads the source asynchronously and starts a
 * timeout poll. onPrepared then starts playback, fills in the duration and starts a progress poll.
 * The Handler carries both polls, and release clears all shared state so the next call begins
 * empty.
 */
package com.fendaria.edu.teacher.ui

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.extension.loge

import java.util.Map

class CustomAudioPlayer : MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Runs two loops on the thread that created this player. Each message re-posts itself until
     * its own stop condition is met, and release or onPrepared can remove them early.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                // Moves the bar every 100 ms while playing. Once playback is paused or released,
                // nothing re-posts the message, so the loop ends; handle restarts it on resume.
                UPDATE_PROGRESS -> {
                    if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        progressBar?.progress = mediaPlayer!!.currentPosition
                        sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
                    }
                }
                // Checks once a second against start. For example, with maxDelay at 10000, a
                // source still preparing at 10.2 s shows the timeout toast and is stopped, which
                // releases the player.
                UPDATE_DELAY -> {
                    // Give up if playback has not started within maxDelay
                    if (System.currentTimeMillis() - start < maxDelay) {
                        sendEmptyMessageDelayed(UPDATE_DELAY, 1000)
                    } else {
                        itemView?.let { Toast.makeText(it.context, "播放超时，请稍后再试！", Toast.LENGTH_SHORT).show() }
                        stop()
                        // This also clears the loop when stop found no player to release.
                        removeMessages(UPDATE_DELAY)
                    }
                }
            }
        }
    }

    private val UPDATE_PROGRESS = 100

    private val UPDATE_DELAY = 101

    private var mediaPlayer: MediaPlayer? = null

    private var progressBar: ProgressBar? = null

    private var tvDuration: TextView? = null

    private var handleImage: ImageView? = null

    /**
     * Duration in ms, read in onPrepared and used as the progress bar's max.
     */
    private var mDuration: Int = 0

    /**
     * Empty means no source is loaded. The setCurrentDataSource overloads branch on this, and
     * release sets it back to empty.
     */
    private var currentDataSource: String = ""

    /**
     * -1 means no row. The positioned overloads compare against it to tell a repeat tap from a new
     * row.
     */
    private var currentPos: Int = -1

    /**
     * Icon states passed to changeHandleButton.
     */
    private val STATUS_LOADING = 1
    private val STATUS_PLAYING = 2
    private val STATUS_PAUSE = 3

    private var itemView: View? = null

    /**
     * Start time of the current attempt in ms, read by the UPDATE_DELAY check.
     */
    private var start: Long = 0

    private val maxDelay = 10 * 1000

    /**
     * Identifies the source by its string. The same string toggles playback, while a different
     * string stops the old player, clears the source and recurses into the empty branch. If a
     * player already exists while the source is empty, nothing is prepared.
     */
    fun setCurrentDataSource(dataSource: String) {
        loge("setCurrentDataSource...")
        if (TextUtils.isEmpty(currentDataSource)) {
            currentDataSource = dataSource
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                prepare()
            }
        } else {
            if (currentDataSource == dataSource) {
                handle()
            } else {
                stop()
                currentDataSource = ""
                setCurrentDataSource(dataSource)
            }
        }
    }

    /**
     * Same flow as above but keyed on position, so two rows with identical URLs still count as
     * different.
     */
    fun setCurrentDataSource(dataSource: String, position: Int) {
        loge("setCurrentDataSource...")
        if (TextUtils.isEmpty(currentDataSource)) {
            currentDataSource = dataSource
            currentPos = position
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                prepare()
            }
        } else {
            if (currentPos == position) {
                handle()
            } else {
                stop()
                currentDataSource = ""
                currentPos = -1
                setCurrentDataSource(dataSource, position)
            }
        }
    }

    /**
     * Also binds the tapped row's views so that progress and icons go to that row. When a player
     * exists, changing rows calls stop, whose release clears the source, the position and the old
     * row's views, so the recursive call takes the empty branch and binds the new row.
     */
    fun setCurrentDataSource(dataSource: String, position: Int, view: View) {

        start = System.currentTimeMillis()

        loge("currentSource=" + currentDataSource + ",curPos=" + currentPos + ",dataSource=" + dataSource + ",position=" + position + ".")

        if (TextUtils.isEmpty(currentDataSource)) {
            currentDataSource = dataSource
            currentPos = position
            itemView = view
            progressBar = view.findViewById(R.id.pb_audio)
            tvDuration = view.findViewById(R.id.tv_duration)
            handleImage = view.findViewById(R.id.iv_image)
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                prepare()
            }
        } else {
            if (currentPos == position) {
                handle()
            } else {
                stop()
                setCurrentDataSource(dataSource, position, view)
            }
        }
    }

    /**
     * Progress messages are removed before pausing and queued before starting, so the bar loop
     * follows the play state.
     */
    private fun handle() {

        loge("handle...")
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mHandler.removeMessages(UPDATE_PROGRESS)
                mediaPlayer!!.pause()
                changeHandleButton(STATUS_PAUSE)
            } else {
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
                mediaPlayer!!.start()
                changeHandleButton(STATUS_PLAYING)
            }

        }
    }


    /**
     * Only a playing player is stopped first; a paused or still-preparing one goes straight to
     * release.
     */
    fun stop() {
        loge("stop...")
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            release()
        }
    }

    private fun prepare() {
        try {
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // With looping on, a finished clip restarts rather than ending.
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setScreenOnWhilePlaying(true)
            mediaPlayer!!.setOnSeekCompleteListener(this)
            mediaPlayer!!.setOnErrorListener(this)
            mediaPlayer!!.setOnInfoListener(this)
            mediaPlayer!!.setOnVideoSizeChangedListener(this)
            val clazz = MediaPlayer::class.java
            // Calls setDataSource(String, Map) through reflection with a null headers map. If this
            // throws, the catch releases the player, so the next tap starts afresh.
            val method = clazz.getDeclaredMethod("setDataSource", String::class.java, Map::class.java)
            method.invoke(mediaPlayer, currentDataSource, null)
            mediaPlayer!!.prepareAsync()
            // The icon shows the loading GIF, and clicks on it are disabled, until onPrepared or
            // release changes it.
            changeHandleButton(STATUS_LOADING)
            // The timeout window opens with each preparation, whichever setCurrentDataSource began it.
            start = System.currentTimeMillis()
            mHandler.sendEmptyMessage(UPDATE_DELAY)
        } catch (e: Exception) {
            e.printStackTrace()
            release()
        }
    }

    /**
     * These accessors need a live player, since they read mediaPlayer through !!.
     */
    val isPlaying: Boolean
        get() = mediaPlayer!!.isPlaying

    private fun seekTo(time: Long) {
        mediaPlayer!!.seekTo(time.toInt())
    }

    /**
     * Resets, then releases the player and unbinds the row. The label is hidden and emptied, the
     * bar is zeroed and the icon is set to play, so the row looks idle when another row takes
     * over. Does nothing if there is no player.
     */
    fun release() {
        loge("release...")
        if (mediaPlayer != null) {
            mHandler.removeMessages(UPDATE_PROGRESS)
            mHandler.removeMessages(UPDATE_DELAY)
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
            currentDataSource = ""
            currentPos = -1
            itemView = null
            if (tvDuration != null) {
                tvDuration!!.visibility = View.INVISIBLE
                tvDuration!!.text = ""
            }
            tvDuration = null
            progressBar?.progress = 0
            progressBar = null
            // changeHandleButton reads handleImage, so this call must come before the reference is
            // dropped.
            handleImage?.let { changeHandleButton(STATUS_PAUSE) }
            handleImage = null
        }
    }

    val currentPosition: Long
        get() = mediaPlayer!!.currentPosition.toLong()

    val duration: Long
        get() = mediaPlayer!!.duration.toLong()

    private fun setSurface(surface: Surface) {
        mediaPlayer!!.setSurface(surface)
    }

    private fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer!!.setVolume(leftVolume, rightVolume)
    }

    /**
     * Starts playback as soon as loading ends and cancels the timeout. Duration is shown in whole
     * seconds, so 83500 ms gives 83 followed by the seconds mark. The bar's max is the duration in
     * ms, which matches currentPosition, also in ms.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
        changeHandleButton(STATUS_PLAYING)
        mHandler.removeMessages(UPDATE_DELAY)
        if (tvDuration != null) {
            tvDuration!!.visibility = View.VISIBLE
            mDuration = mediaPlayer.duration
            tvDuration!!.text = (mediaPlayer.duration / 1000).toString() + "″"
            progressBar!!.max = mDuration
            mHandler.sendEmptyMessage(UPDATE_PROGRESS)
        }
    }

    /**
     * Loading loads an animated GIF through Glide and makes the image unclickable. Playing shows
     * the pause icon and paused shows the play icon, and both make it clickable again.
     */
    private fun changeHandleButton(status: Int) {
        if (handleImage != null) {
            if (status == STATUS_LOADING) {
                Glide.with(handleImage!!.context).load(R.mipmap.loading_more).asGif().into(handleImage)
                handleImage!!.isClickable = false
            } else if (status == STATUS_PLAYING) {
                Glide.with(handleImage!!.context).load(R.mipmap.ic_media_pause_light).into(handleImage)
                handleImage!!.isClickable = true
            } else if (status == STATUS_PAUSE) {
                Glide.with(handleImage!!.context).load(R.mipmap.ic_media_play_light).into(handleImage)
                handleImage!!.isClickable = true
            }
        }
    }

    /**
     * Completion, buffering and seek events take no action here.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {

    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {
    }

    override fun onSeekComplete(mediaPlayer: MediaPlayer) {

    }

    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        loge("Error--what = $what,extra = $extra")
        // The failed player is let go, so the next tap starts the source afresh.
        release()
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }

    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning false reports every info event as not handled.
        return false
    }

    override fun onVideoSizeChanged(mediaPlayer: MediaPlayer, width: Int, height: Int) {
    }
}
