/*
 * Full-screen image pager built from a JSON AlbumList passed in the "albumInfo" extra. initView
 * fills mImageList, finds the start page from currentImg and sets up the banner and the "n/total"
 * title. onPageSelected keeps currentIndex in sync with the page shown. When "showDelete" is set,
 * a toolbar button confirms and removes the current image, then rebuilds the banner. Every exit
 * path goes through closeSelf, which reports the edited list back to the caller in delete mode.
 */
package com.fendaria.edu.teacher.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.Gson
import com.calranor.vc_core.displayImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.AlbumList
import com.fendaria.edu.teacher.ui.ToolbarCompat

import qiu.niorgai.StatusBarCompat

class AlbumActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {
    private var showDelete = false // 是否显示删除按钮
    var listChanged = false       // 标识列表是否被修改

    val mImageList = mutableListOf<String>()
    var currentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //沉浸式状态栏
        val alpha: Int
        // Before API 23 the light status bar flag has no effect, so alpha 44 is passed instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alpha = 44
        } else {
            alpha = 0
        }
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, alpha)
        // Requests dark status-bar icons so they show on the white bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.delegate_album)
        initView()
    }

    private fun initView() {
        val bundle = intent.extras
        showDelete = bundle.getBoolean("showDelete", false)
        val albumInfo = bundle.getString("albumInfo")
        val mAlbum = Gson().fromJson(albumInfo, AlbumList::class.java)
        mImageList.addAll(mAlbum.totalImg)
        //设置当前图片下标
        for (i in 0 until mImageList.size) {
            // Takes the first matching entry; if currentImg is not in the list, currentIndex stays
            // 0.
            if (mImageList[i] == mAlbum.currentImg) {
                currentIndex = i
                break
            }
        }

        val banner = findViewById<ConvenientBanner<String>>(R.id.convenientBanner)
        // Looping is turned on only when there is more than one image.
        banner.setPages(object : CBViewHolderCreator<Any> {
            override fun createHolder(): LocalImageHolderView {
                return LocalImageHolderView()
            }
        }, mImageList)
                .setOnPageChangeListener(this)

                .setCanLoop(if (mImageList.size > 1) true else false)//设置是否循环
        banner.setcurrentitem(currentIndex)
        // Tapping any image closes the viewer the same way back does.
        banner.setOnItemClickListener { closeSelf() }
        // The title is 1-based; for example, index 2 of 5 images shows "3/5".
        findViewById<ToolbarCompat>(R.id.toolBar).setTitle((currentIndex + 1).toString() + "/" + mImageList.size)
        if (showDelete) {
            findViewById<ToolbarCompat>(R.id.toolBar).setRightButtonText("删除")
            findViewById<ToolbarCompat>(R.id.toolBar).setRightButtonResColor(R.color.btn_photo_delete_selector)
            findViewById<ToolbarCompat>(R.id.toolBar).setRightButtonClick { showDeleteDialog() }
        }
    }

    private fun showDeleteDialog() {
        val dialog = AlertDialog.Builder(this)
                .setView(R.layout.dialog_myalum_delete) //通过此方法设置界面的样式
                .create()
        dialog.show()

        val btn_cancel = dialog.findViewById<Button>(R.id.btn_cancel)!!
        btn_cancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        val btn_submit = dialog.findViewById<Button>(R.id.btn_submit)!!
        btn_submit.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // Removes whichever page onPageSelected last recorded.
            mImageList.removeAt(currentIndex)
            listChanged = true // 标识删除了某项

            //更新Banner&TitleBar
            if (mImageList.size == 0) {
                // Deleting the last remaining image closes the viewer, and since listChanged is
                // now true, the empty list is returned.
                closeSelf()
                return@OnClickListener
            }
            // Deleting the final page steps back one; for example, with 4 images at index 3, the
            // size drops to 3 and the index becomes 2.
            if (currentIndex == mImageList.size) {
                currentIndex--
            }
            val position = currentIndex
            val banner = findViewById<ConvenientBanner<String>>(R.id.convenientBanner)
            // The pages are rebuilt from the shortened list so the banner no longer shows the
            // removed image.
            banner.setPages(object : CBViewHolderCreator<Any> {
                override fun createHolder(): LocalImageHolderView {
                    return LocalImageHolderView()
                }
            }, mImageList)
                    .setOnPageChangeListener(this).setCanLoop(true)
            banner.setcurrentitem(position)
            findViewById<ToolbarCompat>(R.id.toolBar).setTitle((position + 1).toString() + "/" + mImageList.size)
        })
    }

    fun closeSelf() {
        // A result is set only in delete mode; otherwise the activity finishes without setting
        // one.
        if (showDelete) {
            if (listChanged) {
                val intent = Intent()
                intent.putExtra("listChanged", listChanged)
                // Returns the remaining images as an array of strings.
                intent.putExtra("changedImageList", mImageList.toTypedArray())
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        }
        finish()
    }

    override fun onBackPressed() {
        // Back goes through closeSelf so that the result is set before finishing.
        closeSelf()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        findViewById<ToolbarCompat>(R.id.toolBar).setTitle((position + 1).toString() + "/" + mImageList.size)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Inner class, so each holder can call the activity's displayImage context; one holder owns
     * one ImageView.
     */
    inner class LocalImageHolderView : Holder<String> {
        private var imageView: ImageView? = null
        override fun createView(context: Context?): View {
            //你可以通过布局文件来创建，也完全可以自己创建View
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
            return imageView as ImageView
        }

        /**
         * Loads the image string into the holder's view, passing the same default drawable for
         * both placeholder arguments.
         */
        override fun UpdateUI(context: Context?, position: Int, data: String) {
            displayImage(context!!, data,
                    imageView!!, R.mipmap.ic_img_default_big, R.mipmap.ic_img_default_big)
        }
    }
}
