/*
 * Shows a page in a WebView, either fetched from a URL or rendered from an HTML string, both taken
 * from the launching intent. initView reads the extras, makes the toolbar back button walk the
 * WebView history before closing, configures the WebView settings, and then loads the page. A
 * non-empty url takes priority over content.
 */
package com.fendaria.edu.teacher.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.fendaria.edu.teacher.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {
    var pageTitle: String = ""
    var url: String = ""
    var content: String? = null
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        // The extras are read by the keys "title", "url" and "content".
        pageTitle = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        content = intent.getStringExtra("content")
        toolBar.setTitle("校园风采")
        // Back navigation first steps back through the pages visited inside the WebView, and
        // closes the activity only when there is no history left.
        toolBar.setNavigationOnClickListener {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                finish()
            }
        }
        //设置自适应屏幕，两者合用
        webview.settings.useWideViewPort = true//将图片调整到适合webview的大小
        webview.settings.loadWithOverviewMode = true// 缩放至屏幕的大小
        webview.isVerticalScrollBarEnabled = true//滚动条是否显示
        //其他细节操作
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE //关闭webview中缓存
        webview.settings?.defaultTextEncodingName = "utf-8"//设置编码格式
        webview.settings?.javaScriptEnabled = true
        webview.webChromeClient = MyWebChormeClient()
        try {
            // An empty url falls through to rendering the content string as HTML with a null base
            // URL.
            if (url.length > 0) {

                webview.loadUrl(url)
            } else {
                webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
        } catch (e: Exception) {

        }

    }

    override fun setContentLayout(): Unit = setContentView(R.layout.activity_web_view)


    inner class MyWebChormeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (pageTitle.isNotEmpty()) {

            }
        }
    }

    override fun initData() {

    }
}
