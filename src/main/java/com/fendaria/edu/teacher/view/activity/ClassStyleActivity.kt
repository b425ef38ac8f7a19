/*
 * Shows one class's posts in a paged list with pull-to-refresh, and a tap on a post opens its
 * detail screen. Pages of 10 are requested from the presenter, with lastId as the cursor.
 * onDataInit clears the list for a first page or appends to it otherwise, and records whether
 * another page may exist. The scroll listener asks for the next page only while that flag is set.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.calranor.vc_core.util.SPUtil
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.ClassStyleContract
import com.fendaria.edu.teacher.domain.ClassStyle
import com.fendaria.edu.teacher.presenter.ClassStylePresenterImpl
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.ClassStyleAdapter

import kotlinx.android.synthetic.main.delegate_class_styles.*

class ClassStyleActivity: BaseActivity(), ClassStyleContract.IClassStyleView {

    companion object {
        fun startActivity(context: Context, classId: String) {
            val intent = Intent(context, ClassStyleActivity::class.java)
            intent.putExtra("class_id", classId)
            context.startActivity(intent)
        }
    }

    // Cursor passed to the presenter: 0 asks for the first page, otherwise it holds the id of the
    // last item of the latest full page.
    private var lastId = 0
    // True only after a full page of 10 arrived and before the next page has been requested.
    private var loadMore = false
    private lateinit var mAdapter: ClassStyleAdapter
    var class_id: String = ""
    // Passed to the adapter when it is built, and refilled in place by onDataInit.
    private val classStyleList = mutableListOf<ClassStyle>()
    private val mPresenter = ClassStylePresenterImpl(this)
    override fun setContentLayout() {
        setContentView(R.layout.delegate_class_styles)

        intent.getStringExtra("class_id")
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle("班级风采")
        toolBar.setNavigationOnClickListener {
            finish()
        }
        refresh_layout.setOnRefreshListener {
            //设置监听事件
            initData()
        }

        // Falls back to the value stored under classid in the teacher preferences when the Intent
        // has no class_id.
        class_id = intent.getStringExtra("class_id") ?: SPUtil.getInstance("teacher",this@ClassStyleActivity).read("classid")
        refresh_layout.setColorSchemeColors(Color.parseColor("#2ed9b3"))
        style_recycler_view.layoutManager = LinearLayoutManager(this)
        mAdapter = ClassStyleAdapter(classStyleList) {
            ClassStyleDetailActivity.startActivity(this, it.id, it.title)
        }
        style_recycler_view.adapter = mAdapter
        style_recycler_view.addItemDecoration(
            RecycleViewDivider(this, LinearLayout.VERTICAL))

        style_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val lm = recyclerView!!.layoutManager as LinearLayoutManager
                val lastItem = lm.findLastVisibleItemPosition()
                val totalItemCount = recyclerView.adapter.itemCount
                // Requires the adapter to report exactly one more item than the list holds. For
                // example, with 10 posts and 11 items, the page loads when position 10 is visible.
                if(lastItem == totalItemCount - 1 &&
                        classStyleList.size == totalItemCount - 1 &&
                        loadMore){
                    // Cleared before the request, so further scroll events can't ask for the same
                    // page again until onDataInit runs.
                    loadMore = false
                    mPresenter.loadClassStyleList(class_id, lastId, 10)
                }
            }
        })
        school_intro.visibility = View.GONE
    }

    override fun initData() {
        // Pull-to-refresh lands here, and resetting lastId makes onDataInit treat the reply as a
        // first page.
        lastId = 0
        loadMore = false
        mPresenter.loadClassStyleList(class_id, lastId, 10)
    }

    override fun onDataInit(styleList: List<ClassStyle>) {
        refresh_layout.isRefreshing = false //刷新完成
        // Read before lastId changes below, so a first page of 10 items still counts as a refresh.
        val isRefresh = lastId == 0
        if(styleList.size < 10){
            loadMore = false
        }else {
            loadMore = true
            // For example, a page whose last post has id 57 makes the next request pass 57 as
            // lastId.
            lastId = styleList[styleList.size - 1].id
        }
        mAdapter.setCanLoadMore(loadMore)
        if(isRefresh){
            classStyleList.clear()
        }else{
            if(styleList.isEmpty()){
                toast("没有更多数据")
            }
        }
        classStyleList.addAll(styleList)
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefreshOk(styleList: List<ClassStyle>) {

    }

    override fun onLoadMore(styleList: List<ClassStyle>) {

    }
}
