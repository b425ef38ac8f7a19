/*
 * Shows one list of people, chosen by the type extra and filled by the presenter through
 * fillFinishList. type picks the title from titles and the presenter call in initData. Types 0 and
 * 1 fetch the read list by notice id, 2 the unfinished list and 3 the finished homework list.
 * Tapping an image opens AlbumActivity on that row's images. The adapter's confirm action calls
 * confirmHomework, and confirmOk reloads the same list.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.FinishReadContract
import com.fendaria.edu.teacher.domain.FinishOrReadDomain
import com.fendaria.edu.teacher.presenter.FinishReadPresenterImpl
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.FinishReadAdapter
import kotlinx.android.synthetic.main.activity_read_finish.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * 公告已读/未读名单、作业已交/未交名单
 * type：0 未读，1 已读（公告 id）；2 未交，3 已交（作业 id，已交可确认完成）
 */
class ReadFinishActivity : BaseActivity(), FinishReadContract.IFinishView {

    private val titles = arrayOf("未读", "已读", "未交作业", "已交作业")
    /**
     * Defaults to 0 when the extra is missing, which shows the unread list.
     */
    private var type = 0
    private var targetId = 0
    /**
     * Created with this activity as its view, so results come back through fillFinishList and
     * confirmOk.
     */
    private val mPresenter = FinishReadPresenterImpl(this)
    private val dataList = mutableListOf<FinishOrReadDomain>()
    private lateinit var mAdapter: FinishReadAdapter

    override fun setContentLayout() {
        setContentView(R.layout.activity_read_finish)
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        targetId = intent.getIntExtra("id", 0)
        toolBar.setTitle(titles[type])
        toolBar.setNavigationOnClickListener { finish() }
        mAdapter = FinishReadAdapter(dataList, { group, _, path ->
            val json = JSONObject()
            json.put("currentImg", path)
            // images is comma-separated and empty parts are dropped; for example "a.jpg,,b.jpg,"
            // gives [a.jpg, b.jpg].
            json.put("totalImg", JSONArray(dataList[group].images.split(",").filter { it.isNotEmpty() }))
            val intent = Intent(this, AlbumActivity::class.java)
            intent.putExtra("albumInfo", json.toString())
            intent.putExtra("showDelete", false)
            startActivity(intent)
        }, type, {
            // it is the tapped row; its id and homeworkId tell the presenter what to confirm.
            mPresenter.confirmHomework(it.id, it.homeworkId)
        })
        finish_recycler_view.layoutManager = LinearLayoutManager(this)
        finish_recycler_view.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL))
        finish_recycler_view.adapter = mAdapter
    }

    override fun initData() {
        when (type) {
            // type is passed through so the presenter can tell read (1) from unread (0).
            0, 1 -> mPresenter.getReadList(targetId, type)
            2 -> mPresenter.getUnFinishList(targetId)
            3 -> mPresenter.getFinishList(targetId)
        }
    }

    override fun fillFinishList(list: List<FinishOrReadDomain>) {
        // Refilling the same list instance keeps the one the adapter holds, so
        // notifyDataSetChanged shows the new rows.
        dataList.clear()
        dataList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    // 确认完成后重新加载，按钮变为“已完成”
    override fun confirmOk() {
        initData()
    }
}
