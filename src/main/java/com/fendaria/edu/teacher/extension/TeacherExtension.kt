/*
 * Shared helpers, chiefly rxRequest. It runs an ApiResponse request on the io scheduler and
 * delivers on the main thread. Success goes to onSuccess with the body. A 401 ApiException goes to
 * tokenExpired. Other errors go to onError as FamilyError when given, otherwise to showError.
 * rxRequestTwo chains two requests with flatMap, so a failure in either one takes the same path.
 * The remaining functions report network type, build file paths and names, style system bars and
 * show centred toasts.
 */
package com.fendaria.edu.teacher.extension

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.calranor.vc_core.net.ApiException
import com.calranor.vc_core.net.ApiResponse
import com.fendaria.edu.teacher.app.TeacherCore
import com.fendaria.edu.teacher.domain.FamilyError
import com.fendaria.edu.teacher.view.IBaseView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import qiu.niorgai.StatusBarCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * io 线程请求、主线程回调；成功回调 body，401 调 tokenExpired，其余错误调 showError。
 * 只隐藏加载框，由调用方显示；view 为 null 时只回调成功
 */
fun <T> rxRequest(observable: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, view: IBaseView?) =
        rxRequest(observable, onSuccess, null, view)

/**
 * 同上，但给了 onError 时 401 以外的错误交给它（FamilyError(code, msg)），不调 showError
 */
fun <T> rxRequest(observable: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, onError: ((FamilyError) -> Unit)?, view: IBaseView?) {
    // Both callbacks run on the main thread, so they may touch views.
    observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // hideProgress runs before the callback on both paths, and a null view skips every
                // view call.
                view?.hideProgress()
                // When the response comes from CustomGsonConvertFactory, body is never null,
                // because that converter throws on a null body.
                onSuccess(it.body)
            }, { e ->
                loge("request error: $e")
                view?.hideProgress()
                // Token expiry is checked first, so onError never receives a 401, and the message
                // may be empty when the server sent no msg.
                if (e is ApiException && e.code == ApiException.TOKEN_EXPIRED) {
                    view?.tokenExpired(e.message ?: "")
                } else if (onError != null) {
                    // A failure that is not an ApiException, such as a timeout, becomes
                    // FamilyError(0, its message), or "网络请求失败" when it has none.
                    onError(FamilyError((e as? ApiException)?.code ?: 0, e.message ?: "网络请求失败"))
                } else {
                    view?.showError(e.message ?: "网络请求失败")
                }
            })
}

@JvmName("rxRequestExt")
fun <T> Observable<ApiResponse<T>>.rxRequest(onSuccess: (T) -> Unit, view: IBaseView?) = rxRequest(this, onSuccess, view)

/**
 * 先请求 first，再用其结果请求 then 返回的接口，成功回调第二个接口的 body
 */
fun <T, V> rxRequestTwo(first: Observable<ApiResponse<T>>, then: Function<ApiResponse<T>, ObservableSource<ApiResponse<V>>>,
                        onSuccess: (V) -> Unit, view: IBaseView?) = rxRequest(first.flatMap(then), onSuccess, view)

/**
 * Any? allows null, which is logged as the text "null".
 */
fun loge(msg: Any?) = com.calranor.vc_core.loge(msg.toString())

fun String.loge() = loge(this)

/**
 * 网络类型：1 WiFi，2 2G，3 3G，4 4G，0 无网络或未知
 */
fun getNetworkType(): Int {
    val cm = TeacherCore.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = cm.activeNetworkInfo
    // No active network, or one not connected, returns 0.
    if (info == null || !info.isConnected) return 0
    if (info.type == ConnectivityManager.TYPE_WIFI) return 1
    // Networks that are neither WiFi nor mobile, such as Ethernet, return 0.
    if (info.type != ConnectivityManager.TYPE_MOBILE) return 0
    // Any mobile subtype not listed, UMTS or HSPA for example, falls to 3.
    return when (info.subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> 2
        TelephonyManager.NETWORK_TYPE_LTE -> 4
        else -> 3
    }
}

/**
 * 返回 File(path)，并创建其上级目录（不创建文件本身）
 */
fun newFile(path: String): File {
    val file = File(path)
    // A bare name such as "a.jpg" has no parent, so nothing is created, and the mkdirs result is
    // ignored.
    file.parentFile?.mkdirs()
    return file
}

fun nameImage(): String = "IMG_" + timeStamp() + ".jpg"

fun nameVideo(): String = "VID_" + timeStamp() + ".mp4"

/**
 * The name has millisecond resolution, so two calls within the same millisecond produce the same
 * name.
 */
private fun timeStamp() = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(Date())

/**
 * 白色状态栏、深色图标
 */
fun exchangeTab(activity: Activity) {
    StatusBarCompat.setStatusBarColor(activity, Color.WHITE, if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.M) 44 else 0)
    // This assignment replaces any systemUiVisibility flags set before, and the light status bar
    // flag only takes effect from API 23.
    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}

/**
 * 隐藏状态栏和导航栏（全屏）
 */
fun hideSNBar(activity: Activity) {
    activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    // This also replaces earlier flags, and IMMERSIVE_STICKY lets swiped-in bars hide again on
    // their own.
    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

fun toastAtMiddle(context: Context, msg: String) {
    val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
