package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.HomeworkContract
import com.fendaria.edu.teacher.domain.HomeworkDetail
import com.fendaria.edu.teacher.presenter.ReleaseHomeworkPresenterImpl
import com.fendaria.edu.teacher.view.adapter.ClassAdapter
import com.fendaria.edu.teacher.view.adapter.HomeworkDetailImgAdapter
import com.fendaria.edu.teacher.view.event.HomeworkEvent
import kotlinx.android.synthetic.main.activity_release_homework.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.json.JSONArray
import org.json.JSONObject

/**
 * 发布作业：预览已保存的作业（"homeworkDetail"），点发布后推送给家长
 */
class ReleaseHomeworkActivity : BaseActivity(), HomeworkContract.IReleaseHomeworkView {

    private var detail: HomeworkDetail? = null
    private val mPresenter = ReleaseHomeworkPresenterImpl(this)

    override fun setContentLayout() {
        setContentView(R.layout.activity_release_homework)
    }

    override fun initView(savedInstanceState: Bundle?) {
        intent.getSerializableExtra("homeworkDetail")?.let {
            detail = it as HomeworkDetail
        }
        val homework = detail
        if (homework == null) {
            finish()
            return
        }
        toolBar.setTitle("发布作业")
        toolBar.setNavigationOnClickListener { finish() }

        tv_homework_title.text = homework.title
        tv_homework_content.text = homework.content
        tv_homework_deadline.text = "期限:${homework.deadline}天"

        val images = homework.images?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
        recycler_imgs.layoutManager = GridLayoutManager(this, 3)
        recycler_imgs.adapter = HomeworkDetailImgAdapter(images, (resources.displayMetrics.widthPixels - dip(32)) / 3, {
            val json = JSONObject()
            json.put("currentImg", it)
            json.put("totalImg", JSONArray(images))
            val intent = Intent(this, AlbumActivity::class.java)
            intent.putExtra("albumInfo", json.toString())
            intent.putExtra("showDelete", false)
            startActivity(intent)
        })
        recycler_imgs.isNestedScrollingEnabled = false

        //班级
        recycler_classes.layoutManager = GridLayoutManager(this, 4)
        recycler_classes.adapter = ClassAdapter(homework.classes, false, {})
        recycler_classes.isNestedScrollingEnabled = false

        btn_release.setOnClickListener { mPresenter.releaseHomework(homework.id) }
    }

    override fun initData() {
    }

    override fun releaseOk() {
        toast("发布成功")
        // 作业列表收到后刷新
        EventBus.getDefault().post(HomeworkEvent(true))
        finish()
    }
}
