/*
 * Shows one homework item passed in the "homeworkDetail" extra: title, time, content, teacher,
 * deadline, an image grid and counts of submitted and missing homework. Without that extra the
 * activity closes at once. The three-column image grid is built on the first pre-draw, once its
 * width is known. Tapping an image opens AlbumActivity with the whole image list. The two count
 * buttons open ReadFinishActivity for this item's id.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.ViewTreeObserver

import com.calranor.vc_core.displayCircleImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.HomeworkDetail
import com.fendaria.edu.teacher.view.adapter.HomeworkDetailImgAdapter

import kotlinx.android.synthetic.main.activity_homework_detail.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 作业详情
 */
class HomeworkDetailActivity:BaseActivity() {
    override fun setContentLayout() {
        setContentView(R.layout.activity_homework_detail)
    }
    /**
     * Stays null when the extra is missing, which ends initView early.
     */
    var detail:HomeworkDetail?=null
    override fun initView(savedInstanceState: Bundle?) {
        if (intent.getSerializableExtra("homeworkDetail") != null) {
            detail = intent.getSerializableExtra("homeworkDetail") as HomeworkDetail
        }
        if (detail == null) {
            finish()
            return
        }
        toolBar.setTitle("作业详情")
        toolBar.setNavigationOnClickListener {
            finish()
        }
        tv_homework_title.text=detail?.title
        tv_push_time.text=detail?.createdAt
        tv_homework_content.text=detail?.content
        tv_teacher_name.text=detail?.teacher
        // A null teacher image is passed as an empty string, so the default avatar resource is
        // shown.
        displayCircleImage(this,if(detail?.teacherImage==null) "" else detail!!.teacherImage,iv_teacher_head,R.mipmap.eg_default_baby)
        tv_homework_deadline.text="期限:${detail?.deadline}天"

        recycler_imgs.layoutManager= GridLayoutManager(this,3)
        // Zero marks "grid not yet built"; once set, later pre-draw calls skip the setup, so the
        // adapter is created only once.
        var width=0
        // The image grid needs the measured width, so the adapter is set up on the first pre-draw
        recycler_imgs.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                if(width==0){
                    width=recycler_imgs.measuredWidth
                    val images=detail?.images
                    // Image paths are comma-separated and empty segments are dropped, e.g.
                    // "a.jpg,,b.jpg" gives [a.jpg, b.jpg]; null images leave the list empty.
                    val split=images?.split(",")
                    list.clear()
                    if(split!=null){
                        if (!split.isEmpty()) {
                            for (photo in split) {
                                if (photo.isNotEmpty()) {
                                    list.add(photo)
                                }
                            }
                        }
                    }
                    // Each cell is a third of the measured width to fit the three columns, e.g.
                    // 900 px gives 300 px cells.
                    recycler_imgs.adapter=HomeworkDetailImgAdapter(list,width/3,{
                        // The album receives the tapped image as currentImg and every image as
                        // totalImg, with deleting turned off.
                        val pictureJson = JSONObject()
                        try {
                            pictureJson.put("currentImg", it)
                            pictureJson.put("totalImg", JSONArray(list))
                            val intent = Intent(this@HomeworkDetailActivity, AlbumActivity::class.java)
                            intent.putExtra("albumInfo", pictureJson.toString())
                            intent.putExtra("showDelete",false)
                            this@HomeworkDetailActivity.startActivity(intent)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    })
                }
                // Returning true lets the current draw go ahead.
                return true
            }
        })
        recycler_imgs.setHasFixedSize(true)
        recycler_imgs.isNestedScrollingEnabled = false
        btn_finished.setOnClickListener {
            val intent=Intent(this,ReadFinishActivity::class.java)
            // Type 3 lists students who handed in the homework; the other button uses type 2 for
            // those who did not.
            intent.putExtra("type",3)
            intent.putExtra("id",detail?.id)
            startActivity(intent)
        }
        btn_unfinished.setOnClickListener {
            val intent=Intent(this,ReadFinishActivity::class.java)
            intent.putExtra("type",2)
            intent.putExtra("id",detail?.id)
            startActivity(intent)
        }
        // The detail was already checked for null above, so the non-null assertions cannot fail
        // here.
        btn_finished.text="已交作业(${detail!!.isReadNum})人"
        btn_unfinished.text="未交作业(${detail!!.unReadNum})人"
    }

    override fun initData() {
    }
    /**
     * Shared by the pre-draw setup and the image click handler, so the album sees the same list
     * that the grid shows.
     */
    val list:MutableList<String> = mutableListOf()

}
