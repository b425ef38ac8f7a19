/*
 * Lets the user pick a class from the list supplied by SelectBabyClassPresenterImp and returns the
 * choice to the caller as an activity result. initData asks the presenter for the list, and
 * fillMessageList builds the RecyclerView adapter around whatever list arrives. When started with
 * type 1 and no classes come back, it opens LeaveAndCheckActivity with an empty class_id instead.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.SelectBabyClassContract
import com.fendaria.edu.teacher.domain.ClassInfo
import com.fendaria.edu.teacher.presenter.SelectBabyClassPresenterImp
import com.fendaria.edu.teacher.ui.ToolbarCompat
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.SelectBabyClassAdapter

import kotlinx.android.synthetic.main.activity_select_baby_class.*

import qiu.niorgai.StatusBarCompat

class SelectBabyClassActivity : BaseActivity(), SelectBabyClassContract.ISelectBabyClassView {

    val selectBabyClassPresenterImp = SelectBabyClassPresenterImp(this)
    var select_baby_class_adapter: SelectBabyClassAdapter? = null
    var msgList = ArrayList<ClassInfo>()
    var type: Int = 0
    override fun initData() {
        selectBabyClassPresenterImp.getMessageList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val toolBar = findViewById(R.id.toolBar) as ToolbarCompat
        toolBar.setTitle("选择班级")
        toolBar.setNavigationOnClickListener { finish() }
        // Any value other than 1, including the default 0 when the extra is absent, skips the
        // empty-list redirect in fillMessageList.
        type = intent.getIntExtra("type", 0)
    }

    override fun setContentLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, 44)
        } else {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, 0)
        }
        //设置状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons keep them visible on the white bar set above; this flag exists
            // only from API 23.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_select_baby_class)
    }


    override fun fillMessageList(msgList: List<ClassInfo>) {
        select_babay_class.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        select_babay_class.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL))
        select_baby_class_adapter = SelectBabyClassAdapter(R.layout.select_baby_class_recy_item, msgList)
        select_babay_class.adapter = select_baby_class_adapter
        // The click reads the msgList parameter given to this call, so positions match the list
        // held by the adapter; result code 1 carries class_id and class_name.
        select_baby_class_adapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("class_id", msgList[position].id)
            intent.putExtra("class_name", msgList[position].className)
            setResult(1, intent)
            finish()
        }
        select_baby_class_adapter!!.notifyDataSetChanged()
        // Checked after the adapter is set up, so an empty list with type 1 ends this screen at
        // once.
        if (type == 1) {
            if (msgList.isEmpty()) {//没有班级时跳入请假页面
                startActivity(Intent(this, LeaveAndCheckActivity::class.java).putExtra("class_id", ""))
                finish()
            }
        }
    }

}
