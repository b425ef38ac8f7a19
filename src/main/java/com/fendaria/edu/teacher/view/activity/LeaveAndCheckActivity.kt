/*
 * Builds a tabbed pager from two parallel lists, so tabList[i] titles fragmentList[i]. The class
 * tab is added first, and only when the class_id extra is not an empty string. The screen
 * therefore has two tabs or just 我的考勤. The toolbar's right button opens LeaveApplyActivity.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.view.adapter.AddressAdapter
import com.fendaria.edu.teacher.view.fragment.CheckInFragment
import com.fendaria.edu.teacher.view.fragment.MyCheckFragment
import kotlinx.android.synthetic.main.activity_leave_and_check.*

/**
 * 请假考勤：班级考勤、我的考勤两页，右上角进入老师请假
 */
class LeaveAndCheckActivity : BaseActivity() {

    private val tabList = mutableListOf<String>()
    private val fragmentList = mutableListOf<Fragment>()

    override fun setContentLayout() {
        setContentView(R.layout.activity_leave_and_check)
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle("请假考勤")
        toolBar.setNavigationOnClickListener { finish() }
        toolBar.setRightButtonText("请假")
        toolBar.setRightButtonResColor(R.color.btn_color_release)
        toolBar.setRightButtonClick {
            startActivity(Intent(this, LeaveApplyActivity::class.java))
        }
        // CheckInFragment 自己读取 SP 中的 classid；class_id 为空串表示没有班级，只显示我的考勤
        if (intent.getStringExtra("class_id") != "") {
            fragmentList.add(CheckInFragment())
            tabList.add("班级考勤")
        }
        fragmentList.add(MyCheckFragment())
        tabList.add("我的考勤")
        // Both lists are complete before the adapter is built, so it sees the final tab count and
        // order.
        leave_viewpager.adapter = AddressAdapter(supportFragmentManager, tabList, fragmentList)
        leave_tablayout.setupWithViewPager(leave_viewpager)
    }

    override fun initData() {
    }
}
