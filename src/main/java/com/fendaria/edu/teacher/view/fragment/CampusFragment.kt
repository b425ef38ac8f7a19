/*
 * Shows a campus web page inside a pull-to-refresh container and turns the page's JavaScript calls
 * into native screens. initView builds the WebView, applies its settings, blocks in-page
 * navigation and registers JSInterface under the name campusContext. initData loads the stored
 * home URL only while canRefresh is set, and the pull-to-refresh listener sets it again to force a
 * reload. The page calls JSInterface with JSON strings, and each call opens the dialer, map,
 * teacher detail or list, or album screen, or shows a toast when the data is missing.
 * loadWebViewUrl uses the mWebView and layout_web that initView creates, so initView has to run
 * first.
 */
package com.fendaria.edu.teacher.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calranor.vc_core.util.SPUtil
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.TeacherCore
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.ui.WebViewCompat
import com.fendaria.edu.teacher.utils.DelegatesExt
import com.fendaria.edu.teacher.view.activity.AlbumActivity
import com.fendaria.edu.teacher.view.activity.MapActivity
import com.fendaria.edu.teacher.view.activity.TeacherDetailActivity
import com.fendaria.edu.teacher.view.activity.TeacherListActivity

import org.json.JSONException
import org.json.JSONObject

class CampusFragment : BaseFragment() {

    override fun setLayout(): Any {
        return R.layout.delegate_campus
    }

    /**
     * Updated from onScaleChanged in the WebViewClient below.
     */
    private var newScale = 0f
    private var oldScale = 0f
    var rootView : View? = null
    var layout_web : SwipeRefreshLayout? = null
    var layout_frame : FrameLayout? = null
    private var shareUrl by DelegatesExt.preference(TeacherCore.getApplicationContext(), "", "")

    private lateinit var mWebView : WebViewCompat

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        layout_web = rootView.findViewById<SwipeRefreshLayout>(R.id.layout_web)
        mWebView = WebViewCompat(context)
        // addView without layout params gives the child the parent's default params, which is why
        // layoutParams is non-null in the run block. The block widens them to fill the
        // SwipeRefreshLayout and reassigns them so the change takes effect.
        layout_web!!.addView(mWebView)
        mWebView.layoutParams.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            mWebView.layoutParams = this
        }
        //1、 webView 属性设置
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true                            //启用JS脚本
        webSettings.javaScriptCanOpenWindowsAutomatically = true        //JS 可以打开窗口
        webSettings.useWideViewPort = true                              //设置支持view port属性，允许页面可以通过HTML的meta标签自适应窗口
        webSettings.loadWithOverviewMode = true                         //页面缩放至适应屏幕宽度
        webSettings.setSupportZoom(false)                            //不支持缩放
        webSettings.domStorageEnabled = true                            //DOM 存储API 是否可以使用
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        //2、设置 JS 交互接口
        mWebView.addJavascriptInterface(JSInterface(), "campusContext")

        //3、设计 WebView 视图, 水平滚动条设置
        mWebView.isHorizontalScrollBarEnabled = false

        //拦截页面内的所有跳转
        mWebView.webViewClient = object : WebViewClient() {

            // Returning true cancels every link the page follows, so the WebView only shows pages
            // loaded through loadUrl in loadWebViewUrl. Page actions reach native code through the
            // campusContext bridge instead.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // this@CampusFragment is needed because the parameters shadow the fragment's fields of
            // the same names.
            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                loge("oldScale = "+oldScale +" and newScale = "+newScale)
                this@CampusFragment.oldScale = oldScale
                this@CampusFragment.newScale = newScale
            }
        }

        mWebView.webChromeClient = object : WebChromeClient() {

            // Returning false leaves alert() to the WebView's default handling rather than
            // consuming it here.
            override fun onJsAlert(view : WebView?, url : String?, message : String?, result : JsResult?) : Boolean {
                return false
            }
        }

        //解决swipeRefreshLayout与webView事件冲突
        layout_web!!.setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback{
            // SwipeRefreshLayout asks this before it starts a pull. Answering true while the page
            // is scrolled or isTop is false hands the gesture to the WebView, so a refresh can
            // start only when scrollY is 0 and isTop is true.
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                return mWebView.scrollY != 0 || !mWebView.isTop
            }

        })
        layout_web!!.setOnRefreshListener ( object : SwipeRefreshLayout.OnRefreshListener{
            // canRefresh is set first because initData reloads only while it is true.
            // loadWebViewUrl then clears it and stops the spinner.
            override fun onRefresh() {
                canRefresh = true
                initData()
            }

        })
        layout_web?.setColorSchemeColors(resources.getColor(R.color.colorDefault))
    }

    /**
     * Starts true so the first initData loads the page. loadWebViewUrl clears it, so later
     * initData calls do nothing until a pull-to-refresh sets it again.
     */
    private var canRefresh = true

    private fun loadWebViewUrl() {
        // The home URL comes from the "teacher" preference store under campusHomeUrl. "&type=2" is
        // appended as is, which assumes the stored URL already has a query string: "…/home?id=5"
        // becomes "…/home?id=5&type=2".
        val url = SPUtil.getInstance("teacher", context!!).read("campusHomeUrl")
        loge("美丽校园url = "+url)
        mWebView.loadUrl(url+"&type=2")
        canRefresh = false
        // Stops the spinner as soon as loadUrl is issued, not when the page finishes loading.
        layout_web!!.isRefreshing = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun initData() {
        if (canRefresh){
            loadWebViewUrl()
        }
    }

    /**
     * JS交互
     */
    inner class JSInterface {

        /**
         * 拨打电话
         * @param json
         */
        @JavascriptInterface
        fun phoneCall(json : String) {
            loge(json)
            // Gson returns null for an empty string, which leads to the second toast; a missing
            // tel key leads to the first. For {"tel":"12345"} the dialer opens with tel:12345.
            val jsonObject = Gson().fromJson(json, JsonObject::class.java)
            if (jsonObject != null) {//解析成功
                val tel = jsonObject.get("tel")
                if (tel != null) {
                    callPhoneWithoutReg(tel.asString)
                } else {
                    toast("校区未提供联系电话！")
                }
            } else {
                toast("获取校区电话出错！")
            }
        }

        /**
         * 查看校区地址
         * @param json
         * @throws org.json.JSONException
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun addressLook(json : String) {
            // org.json throws JSONException on malformed input, as declared above, and opt returns
            // null when the address key is absent. The whole JSON text, not just the address
            // field, goes to MapActivity under "address".
            val jsonObject = JSONObject(json)
            loge("address:" + json)
            val address = jsonObject.opt("address")
            if (address != null) {
                val intent = Intent(context, MapActivity::class.java)
                intent.putExtra("address", jsonObject.toString())
                startActivity(intent)
            } else {
                toast("校区未录入详细地址")
            }
        }

        @JavascriptInterface
        fun headImg(json : String) {
            loge(json)
            val jsonObject = Gson().fromJson(json, JsonObject::class.java)
            if (jsonObject == null) {
                toast("获取教师信息出错！")
                return
            }
            //跳转至教师详情
            val intent = Intent(activity, TeacherDetailActivity::class.java)
            // The page's href is handed to TeacherDetailActivity as its url extra, together with a
            // fixed title.
            val url = jsonObject.get("href").asString
            intent.putExtra("url",url)
            intent.putExtra("title", "教师详情")
            startActivity(intent)
        }

        @JavascriptInterface
        fun manyTeacher(json : String) {
            val jsonObject = Gson().fromJson(json, JsonObject::class.java)
            if (jsonObject == null) {
                toast("获取教师列表出错！")
                return
            }
            //跳转至教师列表
            val intent = Intent(activity, TeacherListActivity::class.java)
            // Same flow as headImg, but the href opens TeacherListActivity.
            val url = jsonObject.get("href").asString
            intent.putExtra("url",url)
            intent.putExtra("title", "教师详情")
            startActivity(intent)
        }

        /**
         * 查看相册
         * @param json
         */
        @JavascriptInterface
        fun nurseryImg(json : String) {
            loge(json)
            val jsonObject = Gson().fromJson(json, JsonObject::class.java)//获取相册信息
            if (jsonObject != null) {
                val intent = Intent(context, AlbumActivity::class.java)
                // The album JSON is forwarded unchanged as albumInfo, and showDelete is passed as
                // false.
                intent.putExtra("albumInfo", jsonObject.toString())
                intent.putExtra("showDelete", false)
                startActivity(intent)
            } else {
                toast("获取相册失败！")
            }

        }

    }

    /**
     * 拨打电话（跳转至系统拨号界面）
     * @param phone 电话号码
     */
    fun callPhoneWithoutReg(phone : String) {
        // An empty number shows a toast instead of opening the dialer.
        if (phone.isEmpty()) {
            toast("电话号码不存在！")
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed. NEW_TASK starts the dialer in its own task.
            val call = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
            call.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(call)
        }
    }
}
