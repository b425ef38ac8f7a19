/*
 * Lets a teacher write or edit a class notice with a title, content, images and target classes,
 * then save it through the presenter. Initial data comes from the saved-instance bundle or the
 * launching intent; when present, the form is pre-filled and saving goes through edit instead of
 * create. Images reach dataList through onActivityResult from the camera, the album picker or the
 * full-size viewer. The class list arrives later in fillClasses, after initData asks the presenter
 * for it. After a successful save the release screen opens, and an OK result from it closes this
 * screen as well.
 */
package com.fendaria.edu.teacher.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.Constants
import com.fendaria.edu.teacher.contract.ClassNoticeContract
import com.fendaria.edu.teacher.domain.ClassInfo
import com.fendaria.edu.teacher.domain.NoticeDetail
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.extension.nameImage
import com.fendaria.edu.teacher.presenter.WriteNoticePresenterImpl
import com.fendaria.edu.teacher.view.adapter.ClassAdapter
import com.fendaria.edu.teacher.view.adapter.PhotoSelectorAdapter
import com.fendaria.edu.teacher.view.dialog.TakePhotoDialog
import com.fendaria.edu.teacher.view.event.ClassNoticeEvent

import java.io.File

import kotlinx.android.synthetic.main.activity_write_notice.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.textChangedListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * 撰写公告界面
 */
class WriteNoticeActivity : BaseActivity(), ClassNoticeContract.IWriteNoticeView {

    /**
     * Null means a new notice and selects saveNoticeNew; non-null selects editNoticeNew and is
     * kept across recreation by onSaveInstanceState.
     */
    private var detail: NoticeDetail? = null

    /**
     * The image adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged to show up.
     */
    private val dataList: MutableList<String> = mutableListOf()

    private val REQUEST_CAMERA_CODE = 100

    private val REQUEST_ALBUM_CODE = 101

    private var imagePath = ""

    private val mPresenter = WriteNoticePresenterImpl(this)


    private val REQUEST_ALBUM = 1001

    /**
     * The callback gets "add" for the add tile, which opens the photo dialog; any other value is
     * an image path, sent to AlbumActivity as JSON with the full list and deletion enabled,
     * answering under REQUEST_ALBUM.
     */
    private val mAdapter = PhotoSelectorAdapter(dataList, {
        if (it == "add") {
            showAddPicDialog()
        } else {
            val json = JSONObject()
            json.put("currentImg", it)
            json.put("totalImg", JSONArray(dataList))
            val intent = Intent(this@WriteNoticeActivity, AlbumActivity::class.java)
            intent.putExtra("albumInfo", json.toString())
            intent.putExtra("showDelete", true)
            startActivityForResult(intent, REQUEST_ALBUM)
        }
    }, false)

    override fun setContentLayout() {
        setContentView(R.layout.activity_write_notice)
    }

    override fun initView(savedInstanceState: Bundle?) {

        (savedInstanceState?.getSerializable("detail") ?: intent.getSerializableExtra("messageDetail"))?.let {
            // Saved state is checked first, so a recreated screen keeps the detail set by saveOk
            // instead of the one from the original intent.
            detail = it as NoticeDetail
        }

        toolBar.apply {
            setTitle("撰写公告")
            setNavigationOnClickListener { _ ->
                finish()
            }
        }


        img_recycler_View.adapter = mAdapter
        img_recycler_View.layoutManager = GridLayoutManager(this, 4)



        class_recycler_view.layoutManager = GridLayoutManager(this, 3)
        class_recycler_view.adapter = classAdapter

        et_notice_title.textChangedListener {
            onTextChanged { _, _, _, _ -> checkBtnState() }
        }

        et_notice_content.textChangedListener {
            onTextChanged { _, _, _, _ -> checkBtnState() }
        }

        btn_save_notice.setOnClickListener {
            val builder = StringBuilder()
            classAdapter.selectList.forEach {
                builder.append(",")
                builder.append(it)
            }
            // Each id is written after a comma and the first character is then dropped; for
            // example, selections "3" and "7" build ",3,7" and give "3,7".
            val ids = builder.substring(1)
            detail?.let {
                mPresenter.editNoticeNew(it.id, ids, et_notice_title.text.toString(), et_notice_content.text.toString(), dataList)
            } ?: mPresenter.saveNoticeNew(ids, et_notice_title.text.toString(), et_notice_content.text.toString(), dataList)
        }

        detail?.let {
            et_notice_title.setText(it.title)
            et_notice_content.setText(it.content)
            // Stored images are one comma-separated string; empty pieces, as from a trailing
            // comma, are skipped below.
            val list = it.images.split(",")
            if (list.isNotEmpty()) {
                list.forEach {
                    item ->
                    if (item.isNotEmpty()) {
                        dataList.add(item)
                    }
                }
                mAdapter.notifyDataSetChanged()
            }


        }

        // Ticking the box selects every loaded class id, and unticking clears the selection;
        // either way the button state is checked again.
        cb_all_check.setOnClickListener {
            if (cb_all_check.isChecked) {
                classAdapter.setSelectList(allCheckList)
            } else {
                classAdapter.setSelectList(listOf())
            }
            checkBtnState()
        }


    }

    private fun checkAllCheck() {
        // The box shows as ticked only when the selection count equals the number of loaded
        // classes.
        cb_all_check.isChecked = classAdapter.selectList.size == classList.size
    }

    private fun showAddPicDialog() {
        val dialog = TakePhotoDialog.newInstance {
            // The dialog reports 0 for the album; any other value opens the camera.
            if (it == 0) {
                takeAlbumPictures()
            } else {
                takeCameraPicture()
            }
        }
        dialog.isCancelable = true
        dialog.show(supportFragmentManager, "takePhotoDialog")
    }

    /**
     * 从相册选择图片
     */
    private fun takeAlbumPictures() {
        val albumIntent = Intent(this, PhotoAlbumActivity::class.java)
        // The picker is told how many images are already chosen.
        albumIntent.putExtra("currentCount", dataList.size)
        startActivityForResult(albumIntent, REQUEST_ALBUM_CODE)
    }

    private fun takeCameraPicture() {
        // This path is replaced by the "imagePath" extra that the camera screen returns; only the
        // directory it needs is made here.
        imagePath = Constants.APP_IMAGE_DIR + "/" + nameImage()
        val dirFile = File(Constants.APP_IMAGE_DIR)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }

        val intent = Intent(this, TakeCameraActivity::class.java)
        startActivityForResult(intent, REQUEST_CAMERA_CODE)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the images and the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
            //拍照成功
                REQUEST_CAMERA_CODE -> {
                    data?.let {
                        imagePath = it.getStringExtra("imagePath")
                        dataList.add(imagePath)
                    }
                    mAdapter.notifyDataSetChanged()
                }

            //从相册选择成功
                REQUEST_ALBUM_CODE -> {
                    data?.let {
                        val array = it.getStringArrayExtra("selectList")
                        for (item in array) {
                            dataList.add(item)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }

            //查看大图回调
                REQUEST_ALBUM -> {
                    data?.let {
                        if (data.getBooleanExtra("listChanged", false)) {
                            val array = data.getStringArrayExtra("changedImageList")
                            // The viewer returns the whole remaining list, so clearing first makes
                            // deletions made there take effect here.
                            dataList.clear()
                            for (item in array) {
                                dataList.add(item)
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            checkBtnState()
            // An OK result from the release screen closes this one as well.
            if (requestCode == REQUEST_RELEASE_CODE) {
                finish()
            }
        }
    }

    fun checkBtnState() {
        // For example, a title and content with two images but no class selected keeps the button
        // disabled until a class is ticked.
        btn_save_notice.isEnabled = !(et_notice_content.text.isNullOrEmpty() ||
                et_notice_title.text.isNullOrEmpty() ||
                dataList.isEmpty() ||
                classAdapter.selectList.isEmpty())
    }

    override fun initData() {
        mPresenter.getUsefulClasses()

    }


    private val classList: MutableList<ClassInfo> = mutableListOf()
    private val allCheckList: MutableList<String> = mutableListOf()
    /**
     * Any change to the class selection rechecks both the save button and the select-all box.
     */
    private val classAdapter = ClassAdapter(classList, true) {
        checkBtnState()
        checkAllCheck()
    }

    override fun fillClasses(classInfos: List<ClassInfo>) {
        classInfos.toString().loge()
        classList.clear()
        classList.addAll(classInfos)

        // These ids are what the select-all box applies to the class adapter.
        classList.forEach {
            allCheckList.add(it.id)
        }

        // When editing, the notice's own classes are preselected and the select-all box is ticked
        // if their count matches; for a new notice the adapter only redraws.
        detail?.let { detailInfo ->
            val list: MutableList<String> = mutableListOf()
            detailInfo.classes.forEach {
                list.add(it.id)
            }
            classAdapter.setSelectList(list)
            if (list.size == allCheckList.size) {
                cb_all_check.isChecked = true
            }
        } ?: classAdapter.notifyDataSetChanged()
        checkBtnState()
    }


    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable("detail", detail)
    }

    /**
     * 发布公告的请求码
     */
    private val REQUEST_RELEASE_CODE = 1002

    override fun saveOk(detail: NoticeDetail?) {
        // The event lets other screens refresh, and keeping the returned detail makes a later save
        // here an edit rather than a second create.
        EventBus.getDefault().post(ClassNoticeEvent(true))
        this.detail = detail

        val intent = Intent(this, ReleaseNoticeActivity::class.java)
        intent.putExtra("messageDetail", detail)
        toast("保存成功 ，是否发布！")
        startActivityForResult(intent, REQUEST_RELEASE_CODE)
    }

}
