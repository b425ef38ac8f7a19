/*
 * Shows one class post as a web page. The post id from the Intent is appended to a page URL on the
 * API host. That URL loads into a WebView created in code and placed inside the
 * SwipeRefreshLayout. Page start and finish events show and hide the progress indicator, and
 * pulling to refresh reloads the same URL. A toolbar is also built in code and inserted as the
 * first child of layout_frame.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.TeacherCore
import com.fendaria.edu.teacher.ui.ToolbarCompat
import com.fendaria.edu.teacher.ui.WebViewCompat

import kotlinx.android.synthetic.main.delegate_style_detail.*

import org.jetbrains.anko.dip

class ClassStyleDetailActivity: BaseActivity() {

    companion object {
        /**
         * The id ends up in the page URL built by loadWebViewUrl.
         */
        fun startActivity(context: Context, id: Int, title: String) {
            val intent = Intent(context, ClassStyleDetailActivity::class.java)
            intent.putExtra("styleId", id)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    private lateinit var mWebView: WebViewCompat
    private var styleId = 0
    private lateinit var toolBar: ToolbarCompat

    override fun setContentLayout() {
        setContentView(R.layout.delegate_style_detail)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Defaults to 0 when the extra is missing, which gives a URL ending in id=0.
        styleId = intent.getIntExtra("styleId",0)
        mWebView = WebViewCompat(this)
        //将WebView添加至SwipeRefreshLayout中
        val layout: SwipeRefreshLayout =  findViewById(R.id.layout_web)
        // Adding the view first gives it default layout params, which are then set to fill the
        // refresh layout.
        layout.addView(mWebView)
        //设置WebView布局参数
        val params = mWebView.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        mWebView.layoutParams = params

        mWebView.setWebViewClient(object : WebViewClient() {
            // Returning true tells the WebView not to load the tapped URL itself. Nothing else
            // here opens it, so links inside the page don't navigate.
            override fun shouldOverrideUrlLoading  (
                view: WebView,
                url: String
            ): Boolean {
                return true
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                // Paired with hideProgress in onPageFinished.
                showProgress()
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                hideProgress()
            }

            override fun onScaleChanged(
                view: WebView?,
                oldScale: Float,
                newScale: Float
            ) {
                super.onScaleChanged(view, oldScale, newScale)
            }
        })
        mWebView.setWebChromeClient(object: WebChromeClient(){
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Returning false leaves the alert to the WebView's default handling.
                return false
            }
        })
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        //设置自适应屏幕，两者合用
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        // Together with loadWithOverviewMode below, the page is laid out at its viewport width and
        // then zoomed out to fit the screen.
        webSettings.useWideViewPort = true //将图片调整到适合WebView的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.setSupportZoom(false) //不支持缩放，默认为true
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //隐藏横向滚动条
        mWebView.isHorizontalScrollBarEnabled = false
        //+解决滑动冲突+
        layout_web.setOnChildScrollUpCallback { _, _ ->
            (mWebView.scrollY != 0 || !mWebView.isTop)
        }
        layout_web.setColorSchemeColors(Color.parseColor("#2ed9b3"))
        // Pull-to-refresh reloads the page. The child-scroll-up callback above lets the gesture
        // start only when scrollY is 0 and isTop is true.
        layout_web.setOnRefreshListener {
            initData()
        }
        //创建ToolbarCompat
        toolBar = ToolbarCompat(this, null)
        // Index 0 puts the toolbar before the layout's other children.
        layout_frame.addView(toolBar,0)
        val toolParams = toolBar.layoutParams
        // dip(44) turns 44 dp into pixels for this screen.
        toolParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        toolParams.height = dip(44)
        toolBar.setBackgroundColor(Color.WHITE)
        toolBar.setTitle("班级风采")
        toolBar.setDivider(true)
        toolBar.setTitleTextColor(resources.getColor(R.color.black_333))
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }


    override fun initData() {
        loadWebViewUrl()
    }

    private fun loadWebViewUrl(){
        // For example, styleId 25 gives the API host followed by /class-news.html?id=25.
        var url = "${TeacherCore.getApiHost()}/class-news.html?id=$styleId"
        // The refresh spinner is cleared as soon as the load is issued, not when the page
        // finishes. Page progress is shown through showProgress and hideProgress instead.
        mWebView.loadUrl(url)
        //刷新完成
        layout_web.isRefreshing = false
    }
}
