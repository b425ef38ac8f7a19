/*
 * Full-screen, looping image pager that lets the user tick or untick each image against a maximum
 * count and then returns the selection. The caller supplies the start position, the limit and two
 * JSON arrays of image paths: all images and those already selected. The pager, the checkbox and
 * the done button share currentPosition and selectList. Page changes keep the checkbox in step
 * with selectList, and checkbox clicks change it. Done returns the selection as a JSON array with
 * RESULT_OK, while back and the back icon return RESULT_CANCELED.
 */
package com.fendaria.edu.teacher.view.activity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.Gson
import com.calranor.vc_core.displayImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.extension.loge
import kotlinx.android.synthetic.main.activity_photo_preview.*
import org.json.JSONArray
import qiu.niorgai.StatusBarCompat

class PhotoPreviewActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    /**
     * Index into imageList of the page on screen; the checkbox handler uses it to choose which
     * path to add or remove.
     */
    private var currentPosition: Int = 0
    private var path: String = ""
    private var maxCount: Int = 0

    private val selectList = mutableListOf<String>()
    private val imageList = mutableListOf<String>()

    private fun exchangeTab() {
        val version = android.os.Build.VERSION.SDK_INT
        var top = 0
        if (19 <= version && 23 >= version) {
            top = 44
        }
        //状态栏文字为黑色
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, top)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)

        exchangeTab()

        currentPosition = intent.getIntExtra("position", 0)
        path = intent.getStringExtra("path")
        maxCount = intent.getIntExtra("maxCount", 0)
        // Both lists arrive as JSON array strings. Gson parses them into untyped lists, which are
        // then copied into the typed fields.
        val _selectList = Gson().fromJson(intent.getStringExtra("selectList"), MutableList::class.java)
        val _imageList = Gson().fromJson(intent.getStringExtra("imageList"), MutableList::class.java)

        loge("position=$currentPosition,path=$path")
        selectList.addAll(_selectList as MutableList<String>)
        imageList.addAll(_imageList as MutableList<String>)

        // Sets the done button for the preselected list before any user input.
        checkBtnOk()

        val convenientBanner: ConvenientBanner<String> = findViewById(R.id.convenientBanner)
        convenientBanner.setPages(object : CBViewHolderCreator<LocalImageHolderView> {
            override fun createHolder(): LocalImageHolderView {
                return LocalImageHolderView()
            }
        }, imageList)
                .setOnPageChangeListener(this)
                .setCanLoop(true)
        // The counter below is 1-based, e.g. position 2 with five images reads 3/5.
        convenientBanner.setcurrentitem(currentPosition)

        // 注册事件

        tv_album_name.text = "${currentPosition+1}/${imageList.size}"

        btn_ok.setOnClickListener {
            // The result goes on the intent that started this screen, so the caller gets its own
            // extras back along with selectListBack.
            intent.putExtra("selectListBack", JSONArray(selectList).toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        cb_photo_preview.setOnClickListener {
            if (cb_photo_preview.isChecked) {
                // 如果选择框选中了, 就要判断是否超过限制
                if (selectList.size >= maxCount) {
                    cb_photo_preview.isChecked = false

                    val toast = Toast.makeText(this, "最多选取 $maxCount 张图片", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    selectList.add(imageList[currentPosition])
                }
            } else {
                // 如果未选中, 就从数组中删除
                selectList.remove(imageList[currentPosition])
            }

            checkBtnOk()
        }

        iv_back.setOnClickListener {
            closeSelf()
        }
    }


    private fun checkBtnOk() {
        // With nothing selected the button is disabled; two of a maximum of nine shows 完成2/9.
        if (selectList.size == 0) {
            btn_ok.isEnabled = false
            btn_ok.text = "完成"
        } else {
            btn_ok.isEnabled = true
            btn_ok.text = "完成${selectList.size}/$maxCount"
        }

    }

    private fun closeSelf() {
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onBackPressed() {
        closeSelf()
    }

    /**
     * Each pager page is an ImageView, fitted to centre, that loads its path through displayImage.
     */
    inner class LocalImageHolderView : Holder<String> {
        private var imageView: ImageView? = null

        override fun createView(context: Context?): View {
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
            return imageView!!
        }

        override fun UpdateUI(context: Context?, position: Int, data: String) {
            context!!.displayImage(data, imageView!!)
        }

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        tv_album_name.text = "${position+1}/${imageList.size}"
        // Setting isChecked here does not fire the click listener, so moving between pages shows
        // the selection without changing it.
        cb_photo_preview.isChecked = selectList.contains(imageList[position])
    }
}
