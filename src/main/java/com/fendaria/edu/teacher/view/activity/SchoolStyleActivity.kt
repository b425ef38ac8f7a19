/*
 * Shows a pull-to-refresh list of campus style entries fetched from ClassStylePresenterImpl in
 * pages of 10, using the id of the last entry received as the page key. initData resets paging and
 * asks for the first page, and scrolling to the bottom asks for the next page while loadMore is
 * set. Both replies come back through onDataInit, which replaces or appends to the shared
 * classStyleList and redraws the adapter. Tapping an entry opens its shareUrl in WebViewActivity
 * with its title.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.ClassStyleContract
import com.fendaria.edu.teacher.domain.ClassStyle
import com.fendaria.edu.teacher.presenter.ClassStylePresenterImpl
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.ClassStyleAdapter

import kotlinx.android.synthetic.main.delegate_class_styles.*

/**
 * 校园风采
 */
class SchoolStyleActivity : BaseActivity(), ClassStyleContract.IClassStyleView {

    companion object {
        fun startActivity(context: Context, classId: String) {
            val intent = Intent(context, SchoolStyleActivity::class.java)
            intent.putExtra("classId", classId)
            context.startActivity(intent)
        }
    }

    // Backing list handed to mAdapter; it is changed in place and followed by
    // notifyDataSetChanged, so it must stay the same instance.
    private val classStyleList = ArrayList<ClassStyle>()
    /**
     * 最后一条
     */
    private var lastId = 0
    /**
     * 是否可以加载更多
     */
    private var loadMore = false

    private val mPresenter = ClassStylePresenterImpl(this)

    private lateinit var mAdapter: ClassStyleAdapter

    override fun setContentLayout() {
        setContentView(R.layout.delegate_class_styles)
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle("校园风采")
        toolBar.setNavigationOnClickListener { finish() }

        //下拉刷新
        refresh_layout.setColorSchemeColors(Color.parseColor("#2ed9b3"))
        // Pulling down restarts paging from the first page rather than fetching only newer items.
        refresh_layout.setOnRefreshListener {
            initData()
        }

        style_recycler_view.layoutManager = LinearLayoutManager(this)
        mAdapter = ClassStyleAdapter(classStyleList) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("title", it.title)
            intent.putExtra("url", it.shareUrl)
            startActivity(intent)
        }
        style_recycler_view.adapter = mAdapter
        style_recycler_view.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL))

        style_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val lm = recyclerView!!.layoutManager as LinearLayoutManager
                val lastItem = lm.findLastVisibleItemPosition()
                val adapter = recyclerView.adapter
                val totalItemCount = adapter.itemCount
                val size = classStyleList.size
                // Fires only when the last adapter row is visible and the adapter reports exactly
                // one row more than classStyleList holds, so with 10 entries the adapter must
                // report 11 items.
                if (lastItem == totalItemCount - 1 && size == totalItemCount - 1) {
                    if (loadMore) {
                        // Cleared before the request so further scroll events cannot send a second
                        // request for the same page; onDataInit sets it again from the reply.
                        loadMore = false
                        mPresenter.loadSchoolStyleList(lastId, 10)
                    }
                }
            }
        })

        school_intro.setOnClickListener { startActivity(Intent(this, CampusFragmentActivity::class.java)) }
    }

    override fun initData() {
        lastId = 0
        loadMore = false
        mPresenter.loadSchoolStyleList(lastId, 10)
    }

    /**
     * 刷新数据
     */
    override fun onRefreshOk(styleList: List<ClassStyle>) {
    }

    /**
     * 加载更多
     */
    override fun onLoadMore(styleList: List<ClassStyle>) {
    }

    override fun onDataInit(styleList: List<ClassStyle>) {
        refresh_layout.isRefreshing = false
        // Read before lastId changes below: a zero lastId means this reply answers initData, so
        // the old entries are replaced rather than appended to.
        val isRefresh = lastId == 0
        // A full page of 10 means more may follow, so loadMore turns on and lastId becomes the id
        // of the 10th entry for the next request; with, say, 7 entries paging stops and lastId
        // keeps its value.
        if (styleList.size < 10) {
            loadMore = false
        } else {
            loadMore = true
            lastId = styleList[styleList.size - 1].id
        }
        mAdapter.setCanLoadMore(loadMore)
        if (isRefresh) {
            classStyleList.clear()
        } else if (styleList.isEmpty()){
            toast("没有更多数据")
        }

        classStyleList.addAll(styleList)
        mAdapter.notifyDataSetChanged()
    }
}
