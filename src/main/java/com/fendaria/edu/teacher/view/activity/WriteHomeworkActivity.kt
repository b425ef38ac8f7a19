/*
 * Runs the screen where a teacher writes a homework: title and content, one or more target
 * classes, a deadline of 1 to 15 days and optional photos. The presenter loads classes into
 * classList through fillClassList, and the save button hands comma-joined class ids, both texts,
 * the deadline and the photo paths to saveHomeworkNew. Photo paths live in dataList, which the
 * photo adapter shows and onActivityResult appends to or replaces. Every input change reruns
 * checkBtnState, and saveOk posts a HomeworkEvent, opens ReleaseHomeworkActivity with the saved
 * detail and closes this screen.
 */
package com.fendaria.edu.teacher.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.Constants
import com.fendaria.edu.teacher.contract.HomeworkContract
import com.fendaria.edu.teacher.domain.ClassInfo
import com.fendaria.edu.teacher.domain.HomeworkDetail
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.extension.nameImage
import com.fendaria.edu.teacher.presenter.WritehomeworkPresenterImpl
import com.fendaria.edu.teacher.view.adapter.ClassAdapter
import com.fendaria.edu.teacher.view.adapter.PhotoSelectorAdapter
import com.fendaria.edu.teacher.view.dialog.TakePhotoDialog
import com.fendaria.edu.teacher.view.event.HomeworkEvent

import java.io.File

import kotlinx.android.synthetic.main.activity_write_homework.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.textChangedListener
import org.json.JSONArray
import org.json.JSONObject

class WriteHomeworkActivity : BaseActivity(), HomeworkContract.IWriteHomeworkView{
    private val mPresenter = WritehomeworkPresenterImpl(this)

    private val classList = mutableListOf<ClassInfo>()

    /**
     * Runs on each class toggle, so the save button and the select-all box follow the adapter's
     * selectList.
     */
    private val classAdapter = ClassAdapter(classList, true, {
        checkBtnState()
        checkAllCheck()
    })

    /**
     * 检查cb_all_check的状态
     */
    private fun checkAllCheck(){
        // 所有班级被选上时勾选全选
        cb_all_check.isChecked = classAdapter.selectList.size == classList.size
    }

    private val REQUEST_ALBUM = 1001 //点击照片回调

    // 是否可保存， 条件 输入内容， 输入标题， 选择了某个班级， 选择了截止时间
    fun checkBtnState() {
        // deadline stays 0 until the picker is used, and a pick always sets it to 1 through 15, so
        // 0 means no deadline chosen.
        btn_save_notice.isEnabled = !(et_notice_content.text.isNullOrEmpty() || et_notice_title.text.isNullOrEmpty()
                || classAdapter.selectList.isEmpty() || deadline == 0)
    }

    override fun setContentLayout() {
        setContentView(R.layout.activity_write_homework)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 顶部标题栏
        toolBar.setTitle("撰写作业")
        toolBar.setNavigationOnClickListener {
            finish()
        }
        // 作业照片的适配器
        img_recycler_View.adapter = photoSelectorAdapter
        //作业照片的表格布局
        img_recycler_View.layoutManager = GridLayoutManager(this,4)
        //班级的表格布局
        class_recycler_view.layoutManager = GridLayoutManager(this,3)

        class_recycler_view.adapter = classAdapter
        // 标题栏的输入框的改变
        et_notice_title.textChangedListener {
            onTextChanged { _, _, _, _ ->
                checkBtnState()
            }
        }
        // 输入框的内容
        et_notice_content.textChangedListener {
            onTextChanged { _, _, _, _ ->
                checkBtnState()
            }
        }
        // 保存 按钮
        btn_save_notice.setOnClickListener {
            // 选中的班级id以逗号拼接
            val builder = StringBuilder()
            classAdapter.selectList.forEach {
                builder.append(",")
                builder.append(it)
            }
            // substring(1) drops the leading comma, e.g. selected ids a and b build ",a,b" and
            // send "a,b"; the button can only be clicked with at least one class selected, so the
            // builder is never empty here.
            val ids = builder.substring(1)
            mPresenter.saveHomeworkNew(ids, et_notice_title.text.toString(), et_notice_content.text.toString(), deadline, dataList)
        }

        // 作业 的 截止时间
        initDeadLine()
        layout_deadline.setOnClickListener {
            // options1 is the 0-based index into deadLineList, so picking "1天" at index 0 stores
            // deadline 1.
            val deadlinePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                tv_homework_deadline.text = deadLineList[options1]
                deadline = options1 + 1
                checkBtnState()
            }).build<String>()
            deadlinePicker.setPicker(deadLineList)
            deadlinePicker.show()
        }

        // 全选
        cb_all_check.setOnClickListener {
            loge("cb_all_check.isChecked == " + cb_all_check.isChecked)
            loge("allCheckList == " + allCheckList.toString())
            // A CheckBox toggles itself before its click listener runs, so isChecked here is the
            // new state the user just chose.
            if (cb_all_check.isChecked){
                // allCheckList holds the id of every class loaded in fillClassList, so this
                // selects them all.
                classAdapter.setSelectList(allCheckList)
            }else{
                classAdapter.setSelectList(emptyList())
            }
            checkBtnState()
        }
    }

    override fun initData() {
        mPresenter.getClassList()
    }

    override fun fillClassList(list: MutableList<ClassInfo>) {
        classList.clear()
        classList.addAll(list)
        // Collects each loaded class id for the select-all box.
        classList.forEach {
            allCheckList.add(it.id)
        }
        classAdapter.notifyDataSetChanged()
        // Rechecked because the class list changed after loading.
        checkBtnState()
    }

    private val allCheckList = mutableListOf<String>()

    /**
     * The broadcast HomeworkEvent(true) tells subscribers a homework was saved before this screen
     * hands over to the release screen.
     */
    override fun saveOk(detail: HomeworkDetail) {
        EventBus.getDefault().post(HomeworkEvent(true))
        val intent = Intent(this, ReleaseHomeworkActivity::class.java)
        intent.putExtra("homeworkDetail", detail)
        toast("保存成功 ，是否发布！")
        startActivity(intent)
        finish()
    }

    // 截止时间的列表
    var deadline = 0
    val deadLineList = mutableListOf<String>()

    private fun initDeadLine(){
        // Fills the picker options "1天" to "15天"; the chosen position plus one is the deadline in
        // days.
        for (index in 1..15){
            deadLineList.add(index.toString() +"天")
        }
    }

    private val REQUEST_CAMERA_CODE = 100
    private val REQUEST_ALBUM_CODE = 101
    private var imagePath: String = ""

    /**
     * 从相册读取图片
     */
    private fun takeAlbumPictures() {
        val photoIntent = Intent(this, PhotoAlbumActivity::class.java)
        // Passes the count of photos already attached.
        photoIntent.putExtra("currentCount", dataList.size)
        startActivityForResult(photoIntent, REQUEST_ALBUM_CODE)
    }

    /**
     * 启动照相获取图片
     */
    private fun takeCameraPicture() {
        // The camera screen's returned path replaces this value in onActivityResult.
        imagePath = Constants.APP_IMAGE_DIR + "/" + nameImage()
        // 是否创建文件夹
        val file = File(Constants.APP_IMAGE_DIR)
        // Creates the image directory before the camera screen is started.
        if (!file.exists()) {
            file.mkdirs()
        }
        // 启动拍照页面
        val cameraIntent = Intent(this, TakeCameraActivity::class.java)
        startActivityForResult(cameraIntent, REQUEST_CAMERA_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, including the save button recheck.
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == REQUEST_CAMERA_CODE -> //拍照返回时
                {
                    if (data != null) {
                        // The camera screen returns the saved photo path as "imagePath".
                        imagePath = data.getStringExtra("imagePath")
                        dataList.add(imagePath)
                    }
                    // Refreshes the grid even when no data came back.
                    photoSelectorAdapter.notifyDataSetChanged()
                }
                requestCode == REQUEST_ALBUM_CODE -> {
                    if (data != null) {
                        // Each path the album screen returns as "selectList" is appended to the
                        // current photos.
                        val array = data.getStringArrayExtra("selectList")
                        array.forEach {
                            dataList.add(it)
                        }
                        photoSelectorAdapter.notifyDataSetChanged()
                    }
                }
                // 从点击图片进入的此页面
                requestCode == REQUEST_ALBUM -> {
                    // Returning from the large-image view replaces the whole list only when it
                    // reports "listChanged", e.g. after deleting a photo there.
                    if (data != null && data.getBooleanExtra("listChanged", false)) {
                        val array = data.getStringArrayExtra("changedImageList")
                        dataList.clear()
                        array.forEach {
                            dataList.add(it)
                        }
                        photoSelectorAdapter.notifyDataSetChanged()
                    }
                }
            }
            checkBtnState()
        }
    }

    /**
     * Must be declared above photoSelectorAdapter, because properties initialize in order and the
     * adapter receives this list at construction.
     */
    private val dataList = mutableListOf<String>()

    private val photoSelectorAdapter = PhotoSelectorAdapter(dataList, { path ->
        //加号跟图片点击看大图逻辑
        if (path == "add") {
            showAddPicDialog()
        } else {
            // The viewer gets the tapped path and all current paths as JSON, with deletion
            // enabled.
            val totalImg = JSONArray(dataList)
            val info = JSONObject()
            info.put("currentImg", path)
            info.put("totalImg", totalImg)
            val intent = Intent(this, AlbumActivity::class.java)
            intent.putExtra("albumInfo", info.toString())
            intent.putExtra("showDelete", true)
            startActivityForResult(intent, REQUEST_ALBUM)
        }
    },
    false)

    /**
     * 弹出点击选择照片的框
     */
    private fun showAddPicDialog() {
        val dialog = TakePhotoDialog.newInstance { num ->
            if (num == 0) {
                takeAlbumPictures()
            } else {
                takeCameraPicture()
            }
        }
        dialog.isCancelable = true
        dialog.show(supportFragmentManager, "takePhotoDialog")
    }

}
