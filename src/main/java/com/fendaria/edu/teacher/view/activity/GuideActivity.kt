/*
 * Shows a three-page swipe guide, then records that it has been seen and moves on. initView builds
 * each page as a full-size ImageView filled with one color from pages, shows the enter button only
 * on the last page, and wires the button to enter(). enter() writes isFirstIn as false in the
 * "teacher" store. It then opens SignInActivity when no user_id is stored and MainActivity
 * otherwise, and finishes so Back does not return to the guide.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calranor.vc_core.util.SPUtil
import com.fendaria.edu.teacher.MainActivity
import com.fendaria.edu.teacher.R
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 引导页：首次启动时显示，进入后写入 isFirstIn=false
 */
class GuideActivity : BaseActivity() {

    // 占位引导图，每页一种纯色
    private val pages = intArrayOf(Color.parseColor("#2ed9b3"), Color.parseColor("#ffb74d"), Color.parseColor("#64b5f6"))

    override fun setContentLayout() {
        setContentView(R.layout.activity_guide)
    }

    override fun initView(savedInstanceState: Bundle?) {
        guide_viewpager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // Each page object is its own view, returned by instantiateItem, so an identity
            // comparison matches them.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = ImageView(container.context)
                page.scaleType = ImageView.ScaleType.FIT_XY
                page.setImageDrawable(ColorDrawable(pages[position]))
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Pages dropped by the pager are removed from the container, so only pages near
                // the current one stay attached.
                container.removeView(obj as View)
            }
        }
        // 最后一页才显示进入按钮
        guide_viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // onPageSelected does not fire for the initial page 0, so the button's starting
                // visibility comes from the layout.
                btn_enter.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        btn_enter.setOnClickListener { enter() }
    }

    override fun initData() {
    }

    private fun enter() {
        val sp = SPUtil.getInstance("teacher", this)
        sp.write("isFirstIn", false)
        // An empty user_id counts as not signed in.
        val target = if (sp.read("user_id").isEmpty()) SignInActivity::class.java else MainActivity::class.java
        startActivity(Intent(this, target))
        finish()
    }
}
