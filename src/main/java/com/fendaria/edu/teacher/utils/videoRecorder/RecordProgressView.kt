/*
 * Draws a round record button: a filled outer circle, a white inner disc and, while recording, a
 * progress arc on top. startRecord, setProgress and stopRecord only change the recording flag and
 * progress, then call invalidate. onDraw reads those two fields on each pass. Recording draws the
 * circle at full view size with a thick ring; idle draws it at 7/11 size with a thin ring and no
 * arc.
 */
package com.fendaria.edu.teacher.utils.videoRecorder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.fendaria.edu.teacher.R

import org.jetbrains.anko.dip

class RecordProgressView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : View(context, attributeSet) {
    /**
     * Diameter used for the current frame, recomputed from the view size in every onDraw.
     */
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    private var mRecording: Boolean = false
    private var progress: Int = 0
    /**
     * Stroke width in raw pixels, not dp, for the progress arc.
     */
    private val progressWidth = 10 //进度条宽度

    private lateinit var mRectF: RectF
    private lateinit var mProgressPaint: Paint
    private lateinit var mBgPaint: Paint
    private lateinit var mRecordPaint: Paint

    init {
        init()
    }

    private fun init() {
        mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRecordPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRectF = RectF()
    }

    fun startRecord() {
        mRecording = true
        progress = (Math.random() * 100).toInt()
        invalidate()
    }

    fun setProgress(p: Int) {
        mRecording = true
        progress = p
        invalidate()
    }

    fun stopRecord() {
        mRecording = false
        progress = 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The white disc's radius is the outer radius minus this value, so the visible outer ring
        // is 10dp thick when idle and 35dp while recording.
        var recordStokeWidth = dip(10).toFloat()
        if (mRecording) {
            recordStokeWidth = dip(35).toFloat()
            mWidth = width
            mHeight = height
        } else {
            // Idle shrinks the circle; for example, a width of 220 gives mWidth 140 and an outer
            // radius of 69.5.
            mWidth = width * 7 / 11
            mHeight = height * 7 / 11
        }

        mRecordPaint.style = Paint.Style.FILL
        mRecordPaint.color = resources.getColor(R.color.recordOutCircle)
        // Both centre coordinates come from width, so the circles sit vertically centred only when
        // the view is square.
        canvas.drawCircle((width / 2).toFloat(), (width / 2).toFloat(), mWidth / 2 - 0.5f, mRecordPaint)

        mBgPaint.isAntiAlias = true
        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = Color.WHITE
        canvas.drawCircle((width / 2).toFloat(), (width / 2).toFloat(), mWidth / 2 - recordStokeWidth, mBgPaint)

        // Idle state stops here, so only the two circles are drawn.
        if(!mRecording){
            return
        }

        val mCircleLineStrokeWidth = 10
        // Insets the arc bounds by half the stroke plus a margin so the stroke stays inside the
        // circle; for example, mWidth 220 gives left 5.8 and right 213.5.
        mRectF.left = (mCircleLineStrokeWidth / 2 + 0.8).toFloat() // 左上角x
        mRectF.top = (mCircleLineStrokeWidth / 2 + 0.8).toFloat() // 左上角y
        mRectF.right = mWidth - mCircleLineStrokeWidth / 2 - 1.5f // 右下角x
        // Bottom also uses mWidth, keeping the arc's bounding box square.
        mRectF.bottom = mWidth - mCircleLineStrokeWidth / 2 - 1.5f // 右下角y

        // The sweep is progress / 100 * 360, starting at -90 degrees (12 o'clock) and going
        // clockwise, so progress 25 draws a 90 degree quarter arc.
        val max = 100
        //注意此处用到了Paint.Style.STROKE 使得只显示轮廓
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeWidth = progressWidth.toFloat()
        mProgressPaint.color = resources.getColor(R.color.recordProgress)
        //根据进度画圆弧
        canvas.drawArc(mRectF, (-90).toFloat(), progress.toFloat() / max * 360, false, mProgressPaint)

    }

}
