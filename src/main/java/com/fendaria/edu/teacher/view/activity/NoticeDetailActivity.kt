/*
 * Shows one notice passed in as a serializable extra and closes at once if that extra is missing.
 * Text fields are filled straight from it. The image grid is built only at the first pre-draw,
 * when the grid's measured width is known. The class list is set up directly, and the read and
 * unread buttons open the same list screen with a different type flag.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewTreeObserver
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.NoticeDetail
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.view.adapter.ClassAdapter
import com.fendaria.edu.teacher.view.adapter.HomeworkDetailImgAdapter
import kotlinx.android.synthetic.main.delegate_msg_detail.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NoticeDetailActivity : BaseActivity() {

    private var detail: NoticeDetail? = null

    override fun setContentLayout() {
        setContentView(R.layout.delegate_msg_detail)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra leaves detail null, which the following check turns into closing the
        // screen.
        if (intent.getSerializableExtra("messageDetail") != null) {
            detail = intent.getSerializableExtra("messageDetail") as NoticeDetail
        }

        // The return after finish() is needed because later lines dereference detail with !!,
        // which would throw on null.
        if (detail == null) {
            finish()
            return
        }

        toolBar.setTitle("公告详情")

        toolBar.setNavigationOnClickListener({ finish() })

        tv_title.text = detail?.title
        tv_publisher.text = "发布人：" + detail?.teacher
        tv_time.text = detail?.createdAt
        tv_content.text = detail?.content

        recycler_imgs.layoutManager = GridLayoutManager(this, 3)

        val totalImg = ArrayList<String>()
        var width = 0
        // Measured width is zero until layout, so setup waits for a pre-draw pass. The width == 0
        // guard makes the body run once, after a non-zero width is read.
        recycler_imgs.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (width == 0) {
                    width = recycler_imgs.measuredWidth
                    // images is one comma-separated string: "a.jpg,,b.jpg" splits into three parts
                    // and the empty one is skipped, leaving two. A null string leaves the list
                    // empty and the grid hidden.
                    val images = detail?.images?.split(",")
                    totalImg.clear()
                    images?.let {
                        if (it.isNotEmpty()) {
                            for (item in it) {
                                if (item.isNotEmpty()) {
                                    totalImg.add(item)
                                }
                            }
                        }
                    }

                    loge("width == $width")
                    if (totalImg.isNotEmpty()) {
                        recycler_imgs.visibility = View.VISIBLE
                        // Each cell gets a third of the grid width, e.g. 900 px gives 300. A tap
                        // sends the tapped image plus the full list as JSON to AlbumActivity, with
                        // showDelete set to false.
                        recycler_imgs.adapter = HomeworkDetailImgAdapter(totalImg, width / 3, {
                            val obj = JSONObject()
                            try {
                                obj.put("currentImg", it)
                                obj.put("totalImg", JSONArray(totalImg))
                                val intent = Intent(this@NoticeDetailActivity, AlbumActivity::class.java)
                                intent.putExtra("albumInfo", obj.toString())
                                intent.putExtra("showDelete", false)
                                startActivity(intent)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        })
                    } else {
                        recycler_imgs.visibility = View.GONE
                    }
                }

                // Returning true lets drawing go ahead. The listener is never removed, so it runs
                // on every draw but does nothing once width is set.
                return true
            }
        })

        recycler_imgs.setHasFixedSize(true)
        recycler_imgs.isNestedScrollingEnabled = false

        //班级
        recycler_classes.layoutManager = GridLayoutManager(this, 4)
        val classes = detail!!.classes
        recycler_classes.adapter = ClassAdapter(classes, false, {})
        recycler_classes.setHasFixedSize(true)
        recycler_classes.isNestedScrollingEnabled = false

        btn_read.text = "已读(${detail!!.isReadNum}" + ")人"
        btn_unread.text = "未读(${detail!!.unReadNum}" + ")人"

        btn_read.setOnClickListener({
            val intent = Intent(this, ReadFinishActivity::class.java)
            // Both buttons open ReadFinishActivity for this notice's id: type 1 comes from the
            // read button and 0 from the unread one.
            intent.putExtra("type", 1)
            intent.putExtra("id", detail?.id)
            startActivity(intent)
        })

        btn_unread.setOnClickListener({
            val intent = Intent(this, ReadFinishActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("id", detail?.id)
            startActivity(intent)
        })

    }

    override fun initData() {
    }
}
