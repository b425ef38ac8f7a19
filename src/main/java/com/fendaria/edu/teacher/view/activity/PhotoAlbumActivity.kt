/*
 * Lets the user pick images from the device's JPEG and PNG media, browsing them by parent folder,
 * and returns the chosen paths to the caller. onCreate works out how many more images may be
 * picked, wires the grid and buttons, then initAlbum queries MediaStore off the main thread and
 * builds the folder list, with an "all pictures" entry at index 0. imageList is shared with the
 * adapter and is only refilled in place: first with every picture, later with the folder picked
 * from the popup. The result goes back on the activity's own intent as the string array extra
 * "selectList", sent from the OK button or after preview returns a non-empty selection.
 */
package com.fendaria.edu.teacher.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.Pair
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import com.google.gson.Gson
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.view.adapter.AlbumAdapter
import com.fendaria.edu.teacher.view.adapter.DirAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_photo_album.*

import org.json.JSONArray

import qiu.niorgai.StatusBarCompat

class PhotoAlbumActivity : AppCompatActivity() {
    /**
     * count is the size of picList for a folder entry, or the sum of every folder's count for the
     * first entry; cover is the first cursor path seen for that folder.
     */
    data class AlbumFolder(val count: Int, val cover: String, val dir: String, val dirName: String, val picList: List<String>?)

    private var albumPopWindow: PopupWindow? = null
    /**
     * Number of images checked on this screen, kept in step by the checkbox callback; btn_ok is
     * enabled only while it is above zero.
     */
    private var currentCount = 0
    /**
     * Replaced in onCreate by 9 minus the caller's "currentCount" extra, e.g. 3 already chosen
     * gives 6.
     */
    private var maxCount = 9
    private var width = 0
    private val REQUEST_PHOTO_PREVIEW = 110
    private val albumList = ArrayList<AlbumFolder>()
    /**
     * The adapter holds this same list object, so every update clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private var imageList = ArrayList<String>()
    /**
     * Built at field initialisation, before onCreate, so its callbacks touch views only when they
     * fire, after setContentView.
     */
    private val mAdapter = AlbumAdapter(imageList, { src, position ->
        //点击图片后进入预览模式
        loge(src)
        startPreviewActivity(src, position)
    }, { path, type ->
        //点击checkbox后的响应
        when (type) {
            -1 -> {
                Toast.makeText(this, "最多只能选择 $maxCount 张图片", Toast.LENGTH_SHORT).show()
            }
            0 -> {
                // A newly checked image raises the count and enables OK.
                currentCount++

                btn_ok.isEnabled = true
                btn_ok.text = "完成${path}"
            }
            1 -> {
                // An unchecked image lowers the count; at zero OK is disabled and its label reset.
                currentCount--
                if (currentCount == 0) {
                    btn_ok.isEnabled = false
                    btn_ok.text = "完成"
                } else {
                    btn_ok.text = "完成${path}"
                }
            }
        }

    })

    @SuppressLint("RestrictedApi")
    private fun startPreviewActivity(src: String, position: Int) {
        val intent = Intent(this, PhotoPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("path", src)
        intent.putExtra("selectList", JSONArray(mAdapter.getSelectedImages()).toString())
        intent.putExtra("imageList", JSONArray(imageList).toString())
        intent.putExtra("maxCount", maxCount)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val pair = Pair<View, String>(layout_title, ViewCompat.getTransitionName(layout_title))
            val transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair)
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW, transitionActivityOptions.toBundle())
        } else {
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_album)
        exchangeTab()
        currentCount = 0
        // Must run before initView, which hands maxCount to the adapter.
        maxCount = 9 - intent.getIntExtra("currentCount", 0)
        initView()
        initAlbum()
    }

    private fun exchangeTab() {
        // The KITKAT..M range is inclusive, covering API 19 to 23; every other level passes 0.
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, if ((Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.M)) 44 else 0)
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    private fun initView() {
        album_recycler_view.layoutManager = GridLayoutManager(this, 4)

        album_recycler_view.adapter = mAdapter
        // One column's width for the 4-span grid, e.g. a 1080 px display gives 270 px cells.
        width = windowManager.defaultDisplay.width / 4
        mAdapter.setItemWidth(width)
        mAdapter.setInitCount(maxCount)
        btn_ok.setOnClickListener {
            val selectList = mAdapter.getSelectedImages()
            // The launching intent itself is reused as the result, with the selection added as a
            // String array.
            intent.putExtra("selectList", selectList.toTypedArray())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        iv_back.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
        tv_album_name.setOnClickListener {
            openPopupWindow()
        }
    }

    private fun openPopupWindow() {
        // The PopupWindow is kept, but its content view and DirAdapter are rebuilt on every open.
        if (albumPopWindow == null) albumPopWindow = PopupWindow(this)
        albumPopWindow?.let {
            it.setBackgroundDrawable(ColorDrawable(0x22000000))
            it.contentView = LayoutInflater.from(this).inflate(R.layout.pop_album, null)
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.isOutsideTouchable = false
            it.isFocusable = true
            it.showAsDropDown(layout_title)
            it.contentView.findViewById<RecyclerView>(R.id.dir_recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // Picking a folder replaces the grid contents with that folder's picList, shows its
            // name and closes the popup.
            it.contentView.findViewById<RecyclerView>(R.id.dir_recycler_view).adapter = DirAdapter(albumList) {
                imageList.clear()
                loge(it.toString())
                // map is used here only for its side effect of adding each path.
                it.picList!!.map { imageList.add(it) }
                mAdapter.notifyDataSetChanged()
                tv_album_name.text = it.dirName
                albumPopWindow?.dismiss()
            }

        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    private fun initAlbum() {
        // Emits the folder list once and never calls onComplete.
        val albumObservable = Observable.create<List<AlbumFolder>> {
            val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val mContentResolver = contentResolver
            //只查询jpeg和png的图片
            val mCursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    arrayOf("image/jpeg", "image/png", "image/jpg"), "datetaken DESC")
            var path: String
            val pathList = ArrayList<String>()
            val allPics = ArrayList<String>()
            // Rows come newest first by datetaken, so each folder's cover is its most recent
            // picture.
            while (mCursor.moveToNext()) {
                path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA))//路径
                allPics.add(path.toLowerCase())
                val file = File(path)
                val parentFile = file.parentFile
                val parentFilePath = parentFile?.absolutePath?.toLowerCase()
                val parentFileName: String = parentFile?.name ?: ""
                // Each folder is listed once. Later pictures from the same folder add only to
                // allPics.
                if (pathList.contains(parentFilePath)) continue
                parentFilePath?.run {
                    pathList.add(this)
                    //生成该文件夹下的图片
                    val childArray = parentFile.list { _, name ->
                        name.endsWith(".jpg") or name.endsWith(".JPG") or name.endsWith(".png") or name.endsWith(".PNG") or name.endsWith(".jpeg") or name.endsWith(".JPEG")
                    }.map { "$parentFilePath/${it.toLowerCase()}" }.toMutableList()
                    val childList: MutableList<String>? = childArray
                    val count = childList?.size ?: 0
                    val albumFolder = AlbumFolder(count, path, parentFilePath!!, parentFileName, childList)
                    albumList.add(albumFolder)
                }

            }
            mCursor.close()
            // Sums the folder counts, e.g. folders holding 3 and 5 pictures give 8.
            val totalCount = albumList.fold(0, { total, next -> total + next.count })
            // The "all pictures" entry takes the cover of the first folder found (none with no
            // pictures) and an empty dir. It is inserted at index 0.
            val firstAlbum = AlbumFolder(totalCount, albumList.getOrNull(0)?.cover ?: "", "", "所有图片", allPics)
            // Index 0 is always the "all pictures" entry, which both the subscriber and the popup
            // list rely on.
            albumList.add(0, firstAlbum)
            it.onNext(albumList)
        }

        // The query runs on the IO scheduler and the list is updated on the main thread. The error
        // and completion handlers do nothing.
        albumObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            loge(it.toString())
            imageList.clear()
            // Fills the grid from the "all pictures" entry at index 0.
            it[0].picList!!.map { imageList.add(it) }
            loge(imageList.toString())

            loge(imageList.size)
            mAdapter.notifyDataSetChanged()
        }, {

        }, {

        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the preview screen is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO_PREVIEW) {
            val sList = Gson().fromJson(data.getStringExtra("selectListBack"), List::class.java) as List<String>
            // A non-empty list returned from preview finishes this screen straight away, with the
            // same extra the OK button sends. An empty list leaves the user here.
            if (sList.isNotEmpty()) {
                intent.putExtra("selectList", sList.toTypedArray())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


}
