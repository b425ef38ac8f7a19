/*
 * Shows the teacher's list of published homework ten items at a time and opens a chosen item's
 * detail screen. Loading goes through the presenter, which calls back into fillHomeworkList and
 * fillHomeworkDetail. The state shared between those callbacks and the scroll listener is lastId,
 * the paging cursor, and loadMore, which gates the next request. Pull-to-refresh, a new intent and
 * a successful HomeworkEvent all call initData, which restarts from the first page. The activity
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.HomeworkContract
import com.fendaria.edu.teacher.domain.HomeworkDetail
import com.fendaria.edu.teacher.domain.HomeworkForList
import com.fendaria.edu.teacher.presenter.HomeworkPresenterImpl
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.HomeworkAdapter
import com.fendaria.edu.teacher.view.event.HomeworkEvent

import kotlinx.android.synthetic.main.activity_homework.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 亲子作业-发布作业列表页
 */
class HomeworkActivity : BaseActivity(), HomeworkContract.IHomeworkListView {
    override fun setContentLayout() {
        setContentView(R.layout.activity_homework)
    }

    /**
     * Paging cursor: the id of the last item of the latest full page; 0 means the next result
     * replaces the list instead of being appended.
     */
    private var lastId = 0
    /**
     * True only after a full page arrived; cleared before each next-page request so further scroll
     * callbacks cannot send duplicates.
     */
    private var loadMore = false
    private val mPresenter: HomeworkPresenterImpl = HomeworkPresenterImpl(this)
    private val homeworkList = mutableListOf<HomeworkForList>()
    /**
     * A row click asks the presenter for that item's detail; the answer comes back through
     * fillHomeworkDetail.
     */
    private val mAdapter = HomeworkAdapter(homeworkList, {
        mPresenter.getHomeworkDetail(it.id)
    })

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle("亲子作业")
        toolBar.setNavigationOnClickListener { finish() }
        toolBar.setRightButtonText("发布")
        toolBar.setRightButtonResColor(R.color.btn_color_release)
        toolBar.setRightButtonClick {
            val intent=Intent(this,WriteHomeworkActivity::class.java)
            startActivity(intent)
        }
        refresh_layout.setOnRefreshListener { initData() }
        refresh_layout.setColorSchemeColors(Color.parseColor("#2ed9b3"))
        homework_recycler_view.layoutManager = LinearLayoutManager(this)
        homework_recycler_view.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL))
        homework_recycler_view.adapter = mAdapter
        homework_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val lm = recyclerView!!.layoutManager as LinearLayoutManager
                val lastItem = lm.findLastVisibleItemPosition()
                val totalItemCount = recyclerView.adapter.itemCount
                // Fires only when the adapter has exactly one row more than the data and that last
                // row is visible, e.g. 10 items, itemCount 11, last visible position 10.
                if (lastItem == (totalItemCount - 1) && homeworkList.size == totalItemCount - 1) {
                    if (loadMore) {
                        loadMore = false
                        mPresenter.getHomeworkList(lastId, 10)
                    }
                }
            }
        })
        EventBus.getDefault().register(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData()
    }

    /**
     * Resetting lastId to 0 makes fillHomeworkList treat the reply as a refresh and clear the old
     * rows.
     */
    override fun initData() {
        lastId = 0
        loadMore = false
        mPresenter.getHomeworkList(0, 10)
    }

    override fun fillHomeworkList(list: List<HomeworkForList>) {
        refresh_layout.isRefreshing = false
        // Must be read before lastId is updated below, or a first page would be appended instead
        // of replacing the list.
        val isRefresh = 0 == lastId
        // A page of 10 whose last id is 57 sets lastId to 57 and allows more loading; a page of 4
        // stops paging and leaves lastId unchanged.
        if (list.size < 10) {
            loadMore = false
        } else {
            loadMore = true
            lastId = list.get(list.size - 1).id
        }
        mAdapter.setCanLoadMore(loadMore)
        if (isRefresh) {
            homeworkList.clear()
        } else {
            // An empty page while appending means the end was reached.
            if (list.isEmpty()) {
                toast("没有更多数据")
            }
        }

        homeworkList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun fillHomeworkDetail(detail: HomeworkDetail) {
        var intent = Intent()
        // Items with isPublish 0 open ReleaseHomeworkActivity; any other value opens the read-only
        // detail screen.
        if (detail.isPublish == 0) {
            intent.setClass(this, ReleaseHomeworkActivity::class.java)
        } else {
            intent.setClass(this, HomeworkDetailActivity::class.java)
        }
        intent.putExtra("homeworkDetail", detail)
        startActivity(intent)
    }
    /**
     * Runs on the main thread, so it can reload the views directly; only a successful event
     * reloads the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(homeworkEvent:HomeworkEvent){
        if(homeworkEvent.isSuc){
            initData()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
