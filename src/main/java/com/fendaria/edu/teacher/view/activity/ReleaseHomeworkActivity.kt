/*
 * Previews a HomeworkDetail from the homeworkDetail extra and publishes it by its id.
 * showReleasePreview wires the toolbar, image grid, class grid and release button, and the button
 * calls releaseHomework. releaseOk shows a toast, posts HomeworkEvent(true) and closes. Without
 * the extra, the screen closes at once.
 */
package com.fendaria.edu.teacher.view.activity

import android.os.Bundle
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.HomeworkContract
import com.fendaria.edu.teacher.domain.HomeworkDetail
import com.fendaria.edu.teacher.presenter.ReleaseHomeworkPresenterImpl
import com.fendaria.edu.teacher.view.event.HomeworkEvent
import kotlinx.android.synthetic.main.activity_release_homework.*
import org.greenrobot.eventbus.EventBus

/**
 * 发布作业：预览已保存的作业（"homeworkDetail"），点发布后推送给家长
 */
class ReleaseHomeworkActivity : BaseActivity(), HomeworkContract.IReleaseHomeworkView {

    private val mPresenter = ReleaseHomeworkPresenterImpl(this)

    override fun setContentLayout() {
        setContentView(R.layout.activity_release_homework)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val homework = intent.getSerializableExtra("homeworkDetail") as HomeworkDetail?
        if (homework == null) {
            finish()
            // Returning stops the setup, since every line below needs homework.
            return
        }
        tv_homework_title.text = homework.title
        tv_homework_content.text = homework.content
        // The deadline is a day count; for example, 3 shows 期限:3天.
        tv_homework_deadline.text = "期限:${homework.deadline}天"
        showReleasePreview("发布作业", homework.images, homework.classes) { mPresenter.releaseHomework(homework.id) }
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
