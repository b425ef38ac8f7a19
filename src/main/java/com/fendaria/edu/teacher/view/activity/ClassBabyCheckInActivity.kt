/*
 * Shows one class's check-in list for a given day. setContentLayout sets up a white status bar and
 * reads the class_id and day extras. initData passes both to the presenter. fillMessageList then
 * configures the RecyclerView and gives ClassBabyCheckInAdapter the checkinData of the record it
 * receives.
 */
package com.fendaria.edu.teacher.view.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.ClassBabyCheckContract
import com.fendaria.edu.teacher.domain.ClassBabyCheck
import com.fendaria.edu.teacher.presenter.ClassBabyCheckPresenterImp
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.ClassBabyCheckInAdapter

import kotlinx.android.synthetic.main.activity_class_baby_check_in.*

import qiu.niorgai.StatusBarCompat

class ClassBabyCheckInActivity : BaseActivity(), ClassBabyCheckContract.IClassBabyCheckView {

    var classbabycheckinAdapter: ClassBabyCheckInAdapter? = null

    var class_id: String? = null
    var day: String? = null

    val mPresenter: ClassBabyCheckPresenterImp = ClassBabyCheckPresenterImp(this)

    override fun setContentLayout() {
        // On API 23 and later, the white bar gets alpha 0 and the light-status-bar flag below
        // turns the icons dark. Older versions cannot darken the icons, so they get alpha 0x2c
        // instead.
        val alpha = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            0
        } else {
            0x2c
        }
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, alpha)
        //23才支持StatusBar文字颜色的修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_class_baby_check_in)
        // Either extra may be null, and it is passed unchanged to the presenter in initData.
        class_id = intent!!.getStringExtra("class_id")
        day = intent!!.getStringExtra("day")
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar!!.setTitle("请假考情")
        toolBar!!.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        mPresenter.getMessageList(day, class_id)
    }

    override fun fillMessageList(msgList: ClassBabyCheck?) {
        // The layout manager, divider and adapter are set here rather than in initView, so the
        // list is only configured once data arrives.
        class_Baby_Recyclerview!!.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        class_Baby_Recyclerview!!.addItemDecoration(RecycleViewDivider(this, LinearLayout.VERTICAL))
        // A null record throws here, because of the non-null assertion.
        val checkin = msgList!!.checkinData
        classbabycheckinAdapter = ClassBabyCheckInAdapter(R.layout.class_baby_check_in_recy_item, checkin, this)
        class_Baby_Recyclerview!!.adapter = classbabycheckinAdapter
    }


}
