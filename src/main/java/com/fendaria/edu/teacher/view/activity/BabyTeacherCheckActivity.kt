/*
 * Shows one teacher's check-in photo record and lets the user retake or delete it.
 * setContentLayout reads the teacher_id extra, initData asks the presenter for that teacher's
 * record, and fillMessageList renders the photo, upload time, status badge, uploader, name and
 * phone. Because onRestart calls initData again, coming back from the camera screen reloads the
 * record. Two confirmation dialogs are built on first use and then reused: one asks for storage
 * permission and opens CameraTaskActivity to retake, the other asks the presenter to delete the
 * picture. The screen closes when setDeltetTeacherPicter is called.
 */
package com.fendaria.edu.teacher.view.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calranor.vc_core.callPhone
import com.calranor.vc_core.displayImage
import com.calranor.vc_core.listener.OnCommonDialogListener
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.BabayTeacherContract
import com.fendaria.edu.teacher.domain.BabyTeacher
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.presenter.BabyTeacherPresenterImp
import com.fendaria.edu.teacher.ui.CommonDialog

import kotlinx.android.synthetic.main.activity_baby_teacher_check.*

import org.json.JSONObject

class BabyTeacherCheckActivity : BaseActivity(), BabayTeacherContract.IBabayTeacherView {

    /**
     * Created during field initialisation with this activity as its view.
     */
    var mPresenter: BabyTeacherPresenterImp = BabyTeacherPresenterImp(this)

    /**
     * Stays null until setContentLayout reads the intent, and a missing extra is passed on as null
     * to both the presenter and the camera screen.
     */
    var teacher_id: String? = null

    /**
     * Each dialog is built once on first tap and reused, so its listener is created only once.
     */
    var repeatDialog: CommonDialog? = null

    var deleteDialog: CommonDialog? = null

    private var rxPermissions: RxPermissions? = null

    val checkinPhoto: ImageView? = null

    val img_auditStatus: ImageView? = null


    val tv_patriarchName: TextView? = null

    val tv_mobile: TextView? = null

    val un_pick_up: TextView? = null

    override fun setContentLayout() {
        setContentView(R.layout.activity_baby_teacher_check)
        // initData and both dialog callbacks read this value, so it must be set before they run.
        teacher_id = intent!!.getStringExtra("teacher_id")
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar!!.setTitle("老师信息")
        toolBar!!.setNavigationOnClickListener { finish() }
        //上传的图片宽高
        val lp = checkinPhoto_teacher.layoutParams
        val width = ScreenUtils.getScreenWidth(this)
        lp.width = width
        lp.height = lp.width
        checkinPhoto_teacher.layoutParams = lp
        //删除图片
        delete_check_picture.setOnClickListener { showDeleteDialog() }
        //动态设置权限
        rxPermissions = RxPermissions(this)

        rephotograph_check_picture.setOnClickListener {
            showRepeatTakeDialog()
        }
    }

    override fun initData() {
        loge("teacher_id" + teacher_id)
        mPresenter.getMessageList(teacher_id)
    }

    override fun setDeltetTeacherPicter(jsonObject: JSONObject?) {
        finish()
    }

    /**
     * The badge is chosen from isActive first, then auditStatus. With isActive "1", an auditStatus
     * of "0" shows wait_check, "1" shows verify and relabels the time as the effective time, and
     * "2" shows reject. Any other auditStatus leaves whatever image the view already had. Any
     * isActive other than "1" shows unactivate whatever auditStatus is.
     */
    override fun fillMessageList(msgList: BabyTeacher) {
        displayImage(this, msgList.checkinPhoto, checkinPhoto_teacher)
        uploadTime_teacher.text = "上传时间:" + msgList.uploadTime
        if ("1" == msgList.isActive) {
            if ("0" == msgList.auditStatus) {
                Glide.with(this).load(R.mipmap.wait_check).into(img_auditStatus_teacher)
            } else if ("1" == msgList.auditStatus) { //审核通过


                uploadTime_teacher.text = "生效时间:" + msgList.uploadTime
                Glide.with(this).load(R.mipmap.verify).into(img_auditStatus_teacher)
            } else if ("2" == msgList.auditStatus) { //驳回
                Glide.with(this).load(R.mipmap.reject).into(img_auditStatus_teacher)
            }
        } else {
            Glide.with(this).load(R.mipmap.unactivate).into(img_auditStatus_teacher)
        }
        teacherName_teacher.text = "上传人:" + msgList.uploadTeacher

        tv_patriarchName_teacher.text = msgList.name

        tv_mobile_teacher.text = msgList.mobile

        // The click listener is set again on every fill, so a tap dials the most recently loaded
        // number.
        iv_call.setOnClickListener {
            callPhone(this, msgList.mobile)
        }
    }

    /**
     * Reloads the record whenever the activity comes back to the foreground, for example after a
     * retake in CameraTaskActivity.
     */
    override fun onRestart() {
        super.onRestart()
        initData()
    }

    fun showRepeatTakeDialog() {
        if (repeatDialog == null) {
            repeatDialog = CommonDialog("重拍照片确认前无法考勤\n是否确定重新拍摄", "否", "是", object : OnCommonDialogListener {
                override fun onLeftClick() {
                }

                override fun onRightClick() {
                    // If initView has not yet created rxPermissions, the safe calls skip the
                    // request. A grant opens the camera with teacher_id and type "1"; a refusal
                    // only shows a toast.
                    rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            ?.subscribe { granted ->
                                if (granted!!) {
                                    startActivity(Intent(this@BabyTeacherCheckActivity, CameraTaskActivity::class.java)
                                            .putExtra("teacher_id", teacher_id)
                                            .putExtra("type", "1"))
                                } else {
                                    Toast.makeText(this@BabyTeacherCheckActivity, "允许权限后才能重拍", Toast.LENGTH_SHORT).show()
                                }
                            }
                }
            })
        }
        // Checking isVisible means a second tap while the dialog is open does not show it again.
        if (repeatDialog != null && (!repeatDialog!!.isVisible)) {
            repeatDialog!!.show(supportFragmentManager, "repeatDialog")
        }
    }

    fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = CommonDialog("重拍照片确认前无法考勤\n是否确定重新拍摄", "否", "是", object : OnCommonDialogListener {
                override fun onLeftClick() {
                }

                override fun onRightClick() {
                    // Closing the screen is left to setDeltetTeacherPicter rather than done here.
                    mPresenter.getDeleteTeacherPicter(teacher_id,null)
                }
            })
        }
        if (deleteDialog != null && (!deleteDialog!!.isVisible)) {
            deleteDialog!!.show(supportFragmentManager, "deleteDialog")
        }
    }
}
