/*
 * Top-level helpers for logging, an 11-digit mobile number check, Glide image loading and phone
 * calls. displayImage, displayCircleImage and callPhone each exist as a plain function and as an
 * extension that forwards to it. Circular and rounded images share ClipTransformation, where a
 * negative radius selects the circle. callPhone asks for CALL_PHONE through RxPermissions and
 * starts the call or the dialer depending on the answer.
 */
package com.calranor.vc_core

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Nothing is logged unless Constants.isShowLog is true, and every message goes out at error level
 * under Constants.logTAG.
 */
fun loge(msg: String) {
    if (Constants.isShowLog) Log.e(Constants.logTAG, msg)
}

/**
 * Whole-string match: 11 digits, a 1 first and a 3 to 9 second, so a 12 prefix or a 10-digit
 * string fails.
 */
fun isMobile(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

@JvmOverloads
fun displayImage(context: Context, url: String?, iv: ImageView?, placeholder: Int = 0, error: Int = 0) {
    Glide.with(context).load(url).placeholder(placeholder).error(error).into(iv)
}

/**
 * The extension and the plain function would share the JVM signature (Context, String, ImageView,
 * int, int), so this one gets another JVM name.
 */
@JvmName("displayImageExt")
fun Context.displayImage(url: String?, iv: ImageView?, placeholder: Int = 0, error: Int = 0) =
        displayImage(this, url, iv, placeholder, error)

/**
 * The placeholder also serves as the error image, and radius -1f makes ClipTransformation cut a
 * circle.
 */
fun displayCircleImage(context: Context, url: String?, iv: ImageView?, placeholder: Int) {
    Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
            .transform(ClipTransformation(context, -1f)).into(iv)
}

@JvmName("displayCircleImageExt")
fun Context.displayCircleImage(url: String?, iv: ImageView?, placeholder: Int) =
        displayCircleImage(this, url, iv, placeholder)

/** 圆角图片，radius 单位 dp */
fun Context.displayRoundCornerImage(url: String?, radius: Int, iv: ImageView?, placeholder: Int) {
    // Converts dp to px first, so radius 5 at density 3.0 becomes a 15f corner radius.
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder)
            .transform(ClipTransformation(this, radius * resources.displayMetrics.density)).into(iv)
}

/** 屏幕宽高 {width, height}（px） */
fun getScreenSize(context: Context): IntArray {
    val dm = context.resources.displayMetrics
    return intArrayOf(dm.widthPixels, dm.heightPixels)
}

/**
 * Has the same JVM signature as the extension below, which is why that one is renamed
 * callPhoneExt.
 */
fun callPhone(activity: FragmentActivity, phone: String) = activity.callPhone(phone)

/** 拨打电话：有 CALL_PHONE 权限直接拨出，否则跳转拨号界面 */
@JvmName("callPhoneExt")
fun FragmentActivity.callPhone(phone: String) {
    // An empty number shows a toast and returns before any permission prompt.
    if (phone.isEmpty()) {
        Toast.makeText(this, "电话号码不存在！", Toast.LENGTH_SHORT).show()
        return
    }
    val uri = Uri.parse("tel:$phone")
    // Either answer starts an activity: granted uses ACTION_CALL to call at once, and refused
    // falls back to ACTION_DIAL, which needs no permission.
    RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe { granted ->
        startActivity(Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, uri))
    }
}

fun Fragment.callPhone(phone: String) {
    // Does nothing while the fragment has no activity.
    activity?.callPhone(phone)
}

/** radius < 0 裁成圆形，否则居中裁剪并加圆角（px） */
private class ClipTransformation(context: Context, private val radius: Float) : BitmapTransformation(context) {

    /**
     * Example: with radius -1 and an output of 200x120, it draws a 120x120 bitmap holding a circle
     * of radius 60 at (60,60). With radius 16, it keeps 200x120 and rounds each corner by 16px.
     * The centre-cropped source is painted through a clamped shader, so only pixels inside the
     * shape are drawn.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = if (radius < 0) Math.min(outWidth, outHeight) else outWidth
        val h = if (radius < 0) w else outHeight
        val cropped = TransformationUtils.centerCrop(null, toTransform, w, h)
        val result = pool.get(w, h, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        if (radius < 0) canvas.drawCircle(w / 2f, h / 2f, w / 2f, paint)
        else canvas.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, paint)
        return result
    }

    /**
     * Glide keys cached results by this id, so each radius and the circle are cached apart.
     */
    override fun getId(): String = "ClipTransformation$radius"
}
