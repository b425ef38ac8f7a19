/*
 * Shows one check-in photo that is waiting for confirmation and lets the teacher accept or reject
 * it. The presenter is built with this activity as its view. It loads the record through
 * getMessageList and hands it back through fillMessageList, which fills in the photo, the audit
 * badge and the contact fields. The accept and reject buttons send codes 1 and 2 to the presenter.
 * Its two callbacks reload the record and hide the bottom button bar.
 */
package com.fendaria.edu.teacher.view.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.ClockImgConfirmedContract
import com.fendaria.edu.teacher.domain.CheckPhotominute
import com.fendaria.edu.teacher.presenter.ClockImgConfigmedPresenterImp
import com.fendaria.edu.teacher.ui.ToolbarCompat
import qiu.niorgai.StatusBarCompat

class ClockinImgConfirmedActivity : BaseActivity(), ClockImgConfirmedContract.IClockImgConfirmedView {

    /**
     * Created while the activity is constructed, with this activity as its view; every load and
     * confirm call in this class goes through it.
     */
    var mPresenter = ClockImgConfigmedPresenterImp(this)

    override fun setContentLayout() {
        //设置状态栏颜色
        val alpha = if (Build.VERSION.SDK_INT < 23) 44 else 0
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, alpha)
        if (Build.VERSION.SDK_INT >= 23) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_clockin_img_confirmed)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val toolBar = findViewById(R.id.toolBar) as ToolbarCompat
        toolBar.title = "考勤照片确认"
        toolBar.setNavigationOnClickListener { finish() }
        //手动确认
        findViewById<View>(R.id.yes_confirmed).setOnClickListener{mPresenter.getYes_confirmed("1")}
        findViewById<View>(R.id.no_confirmed).setOnClickListener{mPresenter.getNo_confirmed("2")}
    }

    override fun initData() {
        mPresenter.getMessageList()
    }

    /**
     * Reloads the record each time the screen comes back to the foreground, so a status changed
     * while away is shown again.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }



    override fun fillMessageList(msgList: CheckPhotominute?) {
        // The double-bang throws if the presenter delivers null, so the presenter must only call
        // this with a record.
        Glide.with(this).load(msgList!!.checkinPhoto).into(findViewById(R.id.checkinPhoto_confirmed) as ImageView)
        // Status 0 is waiting, 1 is confirmed and 2 is rejected; any other value leaves the badge
        // and message as the layout or an earlier fill left them.
        if (msgList!!.auditStatus == "0") {
            Glide.with(this).load(R.mipmap.wait_check).into(findViewById(R.id.img_auditStatus_confirmed)as ImageView)
            (findViewById(R.id.un_pick_up_confirmed) as TextView).text = "请确认照片是否为本人"

        } else if (msgList!!.auditStatus == "1") {
            Glide.with(this).load(R.mipmap.verify).into(findViewById(R.id.img_auditStatus_confirmed) as ImageView)
            (findViewById(R.id.un_pick_up_confirmed) as TextView).text = "照片已确认，可正常考勤"
        } else if (msgList!!.auditStatus == "2") {
            Glide.with(this).load(R.mipmap.reject).into(findViewById(R.id.img_auditStatus_confirmed) as ImageView)
            (findViewById(R.id.un_pick_up_confirmed) as TextView).text = "照片已拒绝,请联系学校重新上传"
            (findViewById(R.id.un_pick_up_confirmed) as TextView).setTextColor(Color.RED)
        }

        (findViewById(R.id.uploadTime_confirmed) as TextView).text = "生效时间： " + msgList!!.uploadTime
        (findViewById(R.id.teacherName_confirmed)as TextView).text = "上传人： " + msgList!!.uploadTeacher
        (findViewById(R.id.tv_patriarchName_confirmed)as TextView).text = msgList!!.name
        (findViewById(R.id.tv_mobile_confirmed)as TextView).text = msgList!!.mobile
    }

    /**
     * Both confirm callbacks refetch the record to show its new audit state and then hide the
     * accept and reject bar.
     */
    override fun setCheckInPhoto_Confirmed(audit_status: String?) {
        initData()
        findViewById<View>(R.id.ll_bottom).visibility = View.GONE
    }

    override fun setCheckInPhoto_UnConfirmed(audit_status: String?) {
        initData()
        findViewById<View>(R.id.ll_bottom).visibility = View.GONE
    }


}
