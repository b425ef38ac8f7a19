/*
 * Shows a web page of teachers in a WebView and opens a detail screen when the page calls back
 * through JavaScript. initView loads the "url" extra with the stored campus id appended, and the
 * toolbar title then follows each loaded page. The page calls clickDetail on the "campusContext"
 * bridge with JSON. That handler checks on the UI thread that the WebView is still on the starting
 * origin, then passes the JSON's "href" to TeacherDetailActivity.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calranor.vc_core.loge
import com.calranor.vc_core.util.SPUtil
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.ui.ToolbarCompat

import kotlinx.android.synthetic.main.activity_teacher_list.*

class TeacherListActivity : BaseActivity() {
    var url: String = ""
    override fun setContentLayout() {
        setContentView(R.layout.activity_teacher_list)
    }

    override fun initView(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url")
        toolBar.title = "教师列表"
        // The navigation button steps back through WebView history first and finishes only when no
        // history is left.
        toolBar.setNavigationOnClickListener {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                finish()
            }
        }

        //关闭缓存模式
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //设置utf-8编码 防止出现Unicode
        webview.settings?.defaultTextEncodingName = "utf-8"
        //加载Js交互
        webview.settings?.javaScriptEnabled = true
        webview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webview.addJavascriptInterface(JSInterface(), "campusContext")
        webview.webViewClient = object : WebViewClient() {
            // Returning false keeps every link loading inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                toolBar!!.title = view?.title
            }
        }
        webview.loadUrl("$url?campus_id=${SPUtil.getInstance("teacher", this).read("campusId")}")
    }

    override fun initData() {
    }

    private fun sameOrigin(pageUrl: String?, baseUrl: String?): Boolean {
        if (pageUrl == null || baseUrl == null) return false
        val page = Uri.parse(pageUrl)
        val base = Uri.parse(baseUrl)
        return page.scheme != null && page.host != null &&
                page.scheme.equals(base.scheme, true) &&
                page.host.equals(base.host, true) &&
                page.port == base.port
    }

    inner class JSInterface {

        @JavascriptInterface
        fun clickDetail(str: String) {
            loge(str)
            var json = Gson().fromJson(str, JsonObject::class.java)
            runOnUiThread {
                // Compares against the activity's url field, not the local declared below. Once
                // the page leaves that origin, clicks do nothing.
                if (!sameOrigin(webview.url, url)) {
                    return@runOnUiThread
                }
                if (json != null) {
                    var intent = Intent(this@TeacherListActivity, TeacherDetailActivity::class.java)
                    var url = json.get("href").asString
                    intent.putExtra("url",url)
                    startActivity(intent)
                } else {
                    toast("获取教师信息出错！")
                }
            }
        }
    }
}
