/*
 * play() builds and starts a MediaPlayer, then posts a ticker on the main looper that reports
 * progress and reposts itself. pause(), start() and stop() halt or restart that ticker along with
 * the player. The ticker, the completion listener and isPlaying all share the player field. stop()
 * releases the player and nulls the field, so later calls do nothing.
 */
package com.fendaria.edu.teacher.utils

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Plays a local audio file and reports (position, duration) in ms on the main thread every
 * 100 ms while playing.
 */
class MediaPlayerCompat(private val path: String, private val progress: (current: Int, total: Int) -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null

    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            progress(p.currentPosition, p.duration)
            // The ticker reposts only while the player is playing, so it ends by itself after a
            // pause or the end of the clip. start() posts it again.
            if (p.isPlaying) handler.postDelayed(this, 100)
        }
    }

    val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    fun play() {
        try {
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener {
                    handler.removeCallbacks(ticker)
                    // On completion the callback gets the duration twice, e.g. (42000, 42000), so
                    // a progress display ends full.
                    progress(it.duration, it.duration)
                }
                prepare()
                start()
            }
            handler.post(ticker)
        } catch (e: Exception) {
            // A bad path or a prepare failure is only logged. The assignment above is then
            // skipped, so player keeps its previous value.
            e.printStackTrace()
        }
    }

    fun pause() {
        handler.removeCallbacks(ticker)
        player?.pause()
    }

    fun start() {
        player?.start()
        handler.post(ticker)
    }

    fun stop() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
    }
}
