/*
 * Shows a parent's check-in photo for one student, with its confirmation status, and lets the
 * teacher call the parent, retake the photo or delete it. The student and parent ids arrive as
 * intent extras, and initData asks the presenter to load the record. The presenter returns it
 * through fillMessageList, which fills the views and keeps the parent id from the response for
 * later actions. After a delete, or whenever the screen resumes (for example after returning from
 * the camera screen), the record is reloaded.
 */
package com.fendaria.edu.teacher.view.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calranor.vc_core.callPhone
import com.calranor.vc_core.displayImage
import com.calranor.vc_core.listener.OnCommonDialogListener
import com.calranor.vc_core.loge
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.BabyPatriarcContract
import com.fendaria.edu.teacher.domain.BabyPatriarc
import com.fendaria.edu.teacher.presenter.BabyPatriarcPresenterImp
import com.fendaria.edu.teacher.ui.CommonDialog

import kotlinx.android.synthetic.main.activity_baby_patriarch.*

import org.jetbrains.anko.textColorResource
import org.json.JSONObject

import qiu.niorgai.StatusBarCompat

class BabyPatriarchCheckActivity : BaseActivity(), BabyPatriarcContract.IBabyPatriarcView {

    var student_id: String? = null
    var patriarch_id: String? = null
    override fun setContentLayout() {
        // The third argument differs by API level; from M on, the light status bar flag below
        // gives dark icons on the white bar.
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 44 else 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_baby_patriarch)
        // Both values may be null if the extras are missing; initData passes them straight to the
        // presenter.
        student_id = intent!!.getStringExtra("student_id")
        patriarch_id = intent!!.getStringExtra("patriarch_id")
    }

    /**
     * Built at field initialisation, before onCreate, with this activity as its view.
     */
    var mPresenter: BabyPatriarcPresenterImp = BabyPatriarcPresenterImp(this)
    private var rxPermissions: RxPermissions? = null
    /**
     * Set from the loaded record rather than the intent; the retake and delete dialogs read it at
     * click time.
     */
    var patriarchId: String = ""
    override fun initView(savedInstanceState: Bundle?) {
        rxPermissions = RxPermissions(this)
        toolBar!!.title = "家长信息"
        toolBar.setNavigationOnClickListener {
            finish()
        }
        // square photo as wide as the screen
        val lp = checkinPhoto_patriarch.layoutParams
        lp.width = ScreenUtils.getScreenWidth(this)
        // Making height equal to width gives a square, e.g. 1080 wide gives 1080x1080.
        lp.height = lp.width
        checkinPhoto_patriarch.layoutParams = lp
    }

    /**
     * Picks the icon and message from isActive and auditStatus: "1" with "2" gives the reject icon
     * and red text, and any isActive other than "1", including null, gives the not-activated
     * state.
     */
    override fun fillMessageList(msgList: BabyPatriarc) {

        loge("BabyPatriarc" + msgList.picture)
        displayImage(this, msgList?.picture, checkinPhoto_patriarch)
        //上传时间时间
        uploadTime_teacher_patriarch.text = "上传时间：" + msgList?.uploadTime
        // Resetting to black on every fill keeps a red colour left by an earlier rejection from
        // carrying over.
        isActive_patriarch.textColorResource = R.color.black_333
        if ("1" == msgList.isActive) {//账号激活;激活时未审核等待审核
            if ("0" == msgList.auditStatus) {//审核中
                Glide.with(this).load(R.mipmap.wait_check).into(auditStatus_patriarch)
                isActive_patriarch.text = "照片待家长确认"
            } else if ("1" == msgList.auditStatus) {//审核通过
                Glide.with(this).load(R.mipmap.verify).into(auditStatus_patriarch)
                isActive_patriarch.text = "照片已确认，可接送宝宝"
                // Only when confirmed does this overwrite the upload time label set above.
                uploadTime_teacher_patriarch.text = "生效时间：" + msgList?.uploadTime
            } else if ("2" == msgList.auditStatus) {//审核不通过
                Glide.with(this).load(R.mipmap.reject).into(auditStatus_patriarch)
                isActive_patriarch.text = "照片被家长拒绝，请重新上传"
                isActive_patriarch.setTextColor(Color.RED)
            }

        } else {//未激活账号
            Glide.with(this).load(R.mipmap.unactivate).into(auditStatus_patriarch)
            isActive_patriarch.text = "账号未激活,请联系家长激活账号"
        }

        //上传人
        uploadTeacher_patriarch.text = "上传人：" + msgList?.teacherName
        //家长姓名
        name_patriarch.text = msgList?.patriarchName
        //关系
        tv_relation_patriarch.text = msgList?.relation
        mobile_teacher_patriarch.text = msgList?.mobile
        // Rebinding on each fill replaces the previous listener, so the latest number is called.
        iv_call.setOnClickListener { callPhone(this, msgList.mobile) }
        patriarchId = msgList.patriarchId


//重新拍照
        rephotograph_check_picture_teacher.setOnClickListener {
            // Permission is requested on every click, and the dialog opens only if it is granted.
            rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)?.subscribe { granted ->
                if (granted) {
                    showRepeatTakeDialog()
                } else {
                    // permission denied
                    Toast.makeText(this, "允许权限后才能重拍", Toast.LENGTH_SHORT).show()
                }
            }

        }
        delete_check_picture_teacher.setOnClickListener { showDeleteDialog() }
    }

    var repeatDialog: CommonDialog? = null
    fun showRepeatTakeDialog() {
        // Created once and reused; later fills take effect because the listener reads patriarchId
        // when clicked.
        if (repeatDialog == null) {
            repeatDialog =
                CommonDialog("重拍照片确认前无法考勤\n是否确定重新拍摄", "否", "是", object : OnCommonDialogListener {
                    override fun onLeftClick() {
                    }

                    override fun onRightClick() {
                        // Opens the camera screen with an empty photo and type "0"; onResume
                        // reloads the record on return.
                        startActivity(
                            Intent(this@BabyPatriarchCheckActivity, CameraTaskActivity::class.java)
                                .putExtra("checkin_photo", "")
                                .putExtra("patriarch_id", patriarchId)
                                .putExtra("student_id", student_id)
                                .putExtra("type", "0")
                        )
                    }
                })
        }
        // Skips show while the dialog is already visible, so repeated taps don't add it twice.
        if (repeatDialog != null && !repeatDialog!!.isVisible) {
            repeatDialog!!.show(supportFragmentManager, "repeatDialog")
        }
    }

    var deleteDialog: CommonDialog? = null
    fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog =
                CommonDialog("重拍照片确认前无法考勤\n是否确定重新拍摄", "否", "是", object : OnCommonDialogListener {
                    override fun onLeftClick() {
                    }

                    override fun onRightClick() {
                        // The result arrives in fillDeletePictureList, which reloads the record.
                        mPresenter.getDeletePicture("", patriarchId, student_id)
                    }
                })
        }
        if (deleteDialog != null && !deleteDialog!!.isVisible) {
            deleteDialog!!.show(supportFragmentManager, "deleteDialog")
        }
    }


    override fun initData() {
        mPresenter.getMessageList(patriarch_id, student_id)
    }

    override fun fillDeletePictureList(jsonObject: JSONObject?) {
        initData()
    }

    /**
     * Reloading here refreshes the status after any screen opened from this one closes.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
