/*
 * Shows a web page in a WebView: the "url" extra if it is not empty, otherwise the HTML in
 * content. The toolbar's navigation button steps back through the page history before it closes
 * the activity, and page titles fill the toolbar. Pages can call headImg on the "campusContext"
 * JavaScript object to open AlbumActivity with JSON they supply.
 */
package com.fendaria.edu.teacher.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.ui.ToolbarCompat

class TeacherDetailActivity : BaseActivity() {

    override fun setContentLayout() {
        setContentView(R.layout.activity_teacher_detail)
    }

    var url: String = ""
    var content: String? = null
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        // Decides below whether a page is loaded from the network or content is rendered as HTML.
        url = intent.getStringExtra("url")
        findViewById<ToolbarCompat>(R.id.toolBar).title = title
        findViewById<ToolbarCompat>(R.id.toolBar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes back one page while there is web history; otherwise it finishes the
                // activity.
                if (findViewById<WebView>(R.id.webview).canGoBack()) {
                    findViewById<WebView>(R.id.webview).goBack()
                } else {
                    finish()
                }
            }

        })

        findViewById<WebView>(R.id.webview).settings.cacheMode = WebSettings.LOAD_NO_CACHE//不用缓存，用最新的
        findViewById<WebView>(R.id.webview).settings?.defaultTextEncodingName = "utf-8"//设置编码格式
        findViewById<WebView>(R.id.webview).settings?.javaScriptEnabled = true

        // An alpha of 0 makes the WebView's background fully transparent.
        findViewById<WebView>(R.id.webview).setBackgroundColor(Color.argb(0, 0, 0, 0))

        //注册供网页调用的js接口
        findViewById<WebView>(R.id.webview).addJavascriptInterface(JSInterface(), "campusContext")

        findViewById<WebView>(R.id.webview).webChromeClient = MyWebChormeClient()

        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {

            // Returning false lets the WebView load every link itself, so navigation stays inside
            // this screen.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Replaces the toolbar title with the page title after each page finishes loading.
                findViewById<ToolbarCompat>(R.id.toolBar).setTitle(view?.title)
            }

        }
        try {
            if (url.length > 0) {
                findViewById<WebView>(R.id.webview).loadUrl(url)
            } else {
                // With a null base URL the HTML loads as about:blank.
                findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
        } catch (e: Exception) {
        }

    }

    override fun initData() {
    }


    inner class MyWebChormeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The received title is used only when the activity has no title of its own;
            // onPageFinished still sets the toolbar title later.
            if (getTitle().length == 0) {
                findViewById<ToolbarCompat>(R.id.toolBar).setTitle(title)
            }
        }
    }

    //供网页调用的js接口
    inner class JSInterface {

        /**
         * Without this annotation the method is not visible to page JavaScript on API 17 and
         * above; calls arrive on a WebView thread, not the main thread.
         */
        @android.webkit.JavascriptInterface
        fun headImg(str: String) {
            loge("str:" + str)
            // Gson returns null for an empty string, which leads to the failure toast. Text that
            // is not valid JSON makes fromJson throw instead.
            val jsonObject = Gson().fromJson(str, JsonObject::class.java)
            if (jsonObject != null) {
                val intent = Intent(this@TeacherDetailActivity, AlbumActivity::class.java)
                // Sends the object to the album screen as JSON text, with deleting turned off.
                intent.putExtra("albumInfo", jsonObject.toString())
                intent.putExtra("showDelete", false)
                this@TeacherDetailActivity.startActivity(intent)
            } else
                toast("获取相册失败！")
        }
    }
}
