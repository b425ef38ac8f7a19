/*
 * Shows one student's profile and guardian list to a teacher, loading both through
 * BabyInfoPresenterImp with the student_id from the launching intent. Loading starts in initData
 * and runs again on pull-to-refresh and onRestart. The presenter answers by calling
 * fillMessageList, which redraws the header and rebuilds the guardian list. Tapping a guardian
 * with no picture opens the camera once permissions are granted; tapping any other guardian opens
 * that guardian's check screen.
 */
package com.fendaria.edu.teacher.view.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calranor.vc_core.callPhone
import com.calranor.vc_core.displayCircleImage
import com.calranor.vc_core.listener.OnCallPhoneListener
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.BabyInfoContract
import com.fendaria.edu.teacher.domain.BabyInfo
import com.fendaria.edu.teacher.domain.Patriarch
import com.fendaria.edu.teacher.presenter.BabyInfoPresenterImp
import com.fendaria.edu.teacher.ui.ToolbarCompat
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.BabyInfoAdapter

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_baby_info.*

import qiu.niorgai.StatusBarCompat

/**
 * description: 教师端通讯录
 */
class BabyInfoActivity : BaseActivity(), BabyInfoContract.IBabyInfoView {
    private var rxPermissions: RxPermissions? = null
    val mPresenter = BabyInfoPresenterImp(this)
    var student_id: String? = null
    var patriarchList = ArrayList<Patriarch>()
    var babyinfoAdapter: BabyInfoAdapter? = null
    /**
     * Passed to each new adapter so that a phone action in a row dials through the activity's
     * callPhone extension.
     */
    val callPhoneListener = object : OnCallPhoneListener {
        override fun onCallPhone(phone: String) {
            this@BabyInfoActivity.callPhone(phone)
        }

    }

    override fun setContentLayout() {
        // A different third argument is passed below API 23, where the light-status-bar flag set
        // next is unavailable; from 23 that flag keeps the icons readable on white.
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, if (Build.VERSION.SDK_INT < 23) 44 else 0)
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_baby_info)
        // Read after setContentView; it is null if the extra is absent, and that value goes
        // unchanged into every presenter request.
        student_id = intent!!.getStringExtra("student_id")
    }

    override fun initView(savedInstanceState: Bundle?) {
        val toolBar = findViewById<ToolbarCompat>(R.id.toolbar)
        toolBar!!.setTitle("通讯录")
        toolBar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        refresh_layout!!.setColorSchemeColors(Color.parseColor("#2ed9b3"))
        refresh_layout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (mPresenter != null) {
                    // The spinner is hidden at once rather than when data arrives; the reload
                    // itself ends in fillMessageList.
                    refresh_layout!!.isRefreshing = false
                    mPresenter.getMessageList(student_id)
                }
            }

        })

    }

    /**
     * The presenter calls this on every load (first load, refresh, restart), so it must tolerate
     * repeated calls on the same views.
     */
    override fun fillMessageList(msgList: BabyInfo) {
        tv_name!!.setText(msgList.name)
        tv_class!!.setText(msgList.className)
        tv_birthday!!.setText(msgList.birthday)
        this.displayCircleImage(msgList.picture, headphoto!!, R.mipmap.eg_default_baby)

        // Only the exact string "1" shows the boy icon; any other value, including null, shows the
        // girl icon.
        if ("1"==(msgList.gender)){
            img_gender.setImageResource(R.mipmap.boy)
        }else{
            img_gender.setImageResource(R.mipmap.girl)
        }
        patriarchList = msgList.patriarch
        babyinfo_recyclerview!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The same RecyclerView is reused on each reload, so the divider is added only when none
        // exists; a second add would draw duplicate lines.
        if (babyinfo_recyclerview!!.itemDecorationCount == 0) babyinfo_recyclerview!!.addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL))
        // A new adapter is built from the freshly returned list on each load, replacing the
        // previous patriarchList reference.
        babyinfoAdapter = BabyInfoAdapter(R.layout.babyinfo_recy_item, patriarchList, this@BabyInfoActivity, callPhoneListener)
        babyinfo_recyclerview!!.adapter = babyinfoAdapter
        babyinfoAdapter!!.notifyDataSetChanged()

        rxPermissions = RxPermissions(this@BabyInfoActivity)
        babyinfoAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // position indexes patriarchList, the list the adapter shows. An empty picture
                // means no photo yet, so the camera flow runs; any other value, including null,
                // opens the check screen.
                if (patriarchList[position].picture=="") {
                    rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                            ?.subscribe(object : Consumer<Boolean> {
                                override fun accept(granted: Boolean?) {
                                    // RxPermissions emits true here only when both storage and
                                    // camera are granted.
                                    if (granted!!) {

                                        // Opens the capture screen with an empty checkin_photo and
                                        // type "0", carrying the guardian and student ids.
                                        startActivity(Intent(this@BabyInfoActivity, CameraTaskActivity::class.java).putExtra("checkin_photo",
                                                "").putExtra("patriarch_id", patriarchList[position].id).putExtra("student_id",
                                                student_id).putExtra("type","0"))

                                    } else {
                                        Toast.makeText(this@BabyInfoActivity, "允许权限后才能重拍", Toast.LENGTH_SHORT).show()
                                    }
                                }

                            })
                }else{
                    startActivity(Intent(this@BabyInfoActivity, BabyPatriarchCheckActivity::class.java).putExtra("patriarch_id",
                            patriarchList[position].id).putExtra("student_id",
                            student_id))

                }
            }

        })
    }
    override fun onRestart() {
        super.onRestart()
        // Reloads whenever the user returns from another screen, such as the camera or check
        // screen, so changes made there can show.
        initData()
    }
    override fun initData() {
        mPresenter.getMessageList(student_id)
    }
}
