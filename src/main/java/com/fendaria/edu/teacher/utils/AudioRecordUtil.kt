package com.fendaria.edu.teacher.utils

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper

import com.fendaria.edu.teacher.app.Constants
import com.fendaria.edu.teacher.extension.newFile

import java.io.File

/**
 * Records the microphone into an AAC file next to the app's videos. While recording, the
 * listener gets the amplitude (0..100) on the main thread every 100 ms.
 */
class AudioRecordUtil {
    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private var listener: ((Int) -> Unit)? = null

    private val ticker = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            handler.postDelayed(this, 100)
            listener?.invoke(r.maxAmplitude * 100 / 32767)
        }
    }

    fun startRecord(listener: (Int) -> Unit) {
        this.listener = listener
        val target = newFile(Constants.APP_VIDEO_DIR + "/AUD_" + System.currentTimeMillis() + ".m4a")
        file = target
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(target.path)
            prepare()
            start()
        }
        startTime = System.currentTimeMillis()
        handler.postDelayed(ticker, 100)
    }

    /**
     * Returns {duration in ms (Long), file path}, or an empty array when nothing is recording.
     */
    fun stopRecord(): Array<Any> {
        val r = recorder ?: return emptyArray()
        release(r)
        return arrayOf(System.currentTimeMillis() - startTime, file!!.path)
    }

    fun cancelRecord() {
        recorder?.let { release(it) }
        file?.delete()
    }

    private fun release(r: MediaRecorder) {
        handler.removeCallbacks(ticker)
        recorder = null
        try {
            r.stop()
        } catch (e: RuntimeException) {
            // stop() fails when nothing was captured yet
        }
        r.release()
    }
}
