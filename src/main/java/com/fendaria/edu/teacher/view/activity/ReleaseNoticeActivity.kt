/*
 * Previews a NoticeDetail from the messageDetail extra and publishes it by its id. It also defines
 * showReleasePreview, which this screen and the homework release screen both use. After a
 * successful release it posts ClassNoticeEvent(true), sets RESULT_OK and finishes.
 * showReleasePreview fills the toolbar, a three-column image grid whose taps open AlbumActivity
 * and a four-column class grid, and binds the release button to the given action.
 */
package com.fendaria.edu.teacher.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.ClassNoticeContract
import com.fendaria.edu.teacher.domain.ClassInfo
import com.fendaria.edu.teacher.domain.NoticeDetail
import com.fendaria.edu.teacher.presenter.ReleaseNoticePresenterImpl
import com.fendaria.edu.teacher.view.adapter.ClassAdapter
import com.fendaria.edu.teacher.view.adapter.HomeworkDetailImgAdapter
import com.fendaria.edu.teacher.view.event.ClassNoticeEvent
import kotlinx.android.synthetic.main.activity_release_notice.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.json.JSONArray
import org.json.JSONObject

/**
 * 发布公告：预览已保存的公告（"messageDetail"），点发布后推送给家长
 */
class ReleaseNoticeActivity : BaseActivity(), ClassNoticeContract.IRelaseNoticeView {

    private val mPresenter = ReleaseNoticePresenterImpl(this)

    override fun setContentLayout() {
        setContentView(R.layout.activity_release_notice)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val notice = intent.getSerializableExtra("messageDetail") as NoticeDetail?
        if (notice == null) {
            finish()
            // Returning stops the setup, since the fields below need notice.
            return
        }
        tv_title.text = notice.title
        tv_time.text = notice.createdAt
        tv_content.text = notice.content
        showReleasePreview("发布公告", notice.images, notice.classes) { mPresenter.releaseNotice(notice.id) }
    }

    override fun initData() {
    }

    override fun releaseOk() {
        toast("发布成功")
        EventBus.getDefault().post(ClassNoticeEvent(true))
        // 撰写页收到 RESULT_OK 后一并关闭
        setResult(Activity.RESULT_OK)
        finish()
    }
}

/**
 * 公告、作业发布页共用（两布局的控件 id 相同）：图片三列可点开大图，班级四列，点发布调用 release
 */
fun BaseActivity.showReleasePreview(title: String, images: String?, classes: List<ClassInfo>, release: () -> Unit) {
    toolBar.setTitle(title)
    toolBar.setNavigationOnClickListener { finish() }

    // Null or empty images give an empty list; for example "a,,b" gives [a, b].
    val list = images?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
    recycler_imgs.layoutManager = GridLayoutManager(this, 3)
    // Each cell is the screen width minus 32 dp, split three ways; for example, 1080 px at density
    // 3 gives (1080 - 96) / 3 = 328 px.
    recycler_imgs.adapter = HomeworkDetailImgAdapter(list, (resources.displayMetrics.widthPixels - dip(32)) / 3, {
        val json = JSONObject()
        json.put("currentImg", it)
        // The album gets the full image list plus the tapped path, so it can open on that image.
        json.put("totalImg", JSONArray(list))
        val intent = Intent(this, AlbumActivity::class.java)
        intent.putExtra("albumInfo", json.toString())
        intent.putExtra("showDelete", false)
        startActivity(intent)
    })
    // Nested scrolling is off so this grid does not scroll on its own inside the page.
    recycler_imgs.isNestedScrollingEnabled = false

    //班级
    recycler_classes.layoutManager = GridLayoutManager(this, 4)
    recycler_classes.adapter = ClassAdapter(classes, false, {})
    recycler_classes.isNestedScrollingEnabled = false

    // The tap runs whatever action the screen passed in, e.g. releaseNotice(notice.id) here.
    btn_release.setOnClickListener { release() }
}
