/*
 * Grid adapter for picking photos from a list of image paths, with the number of checked photos
 * capped at maxCount. A click on a row's checkbox updates currentCount and selectList and reports
 * the result through checkedListener. A tap elsewhere on the row goes to listener with the path
 * and position. setItemWidth should be called before rows are created, because its value becomes
 * each new row's height; setSelectedImages replaces the checked set and rebinds all rows.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calranor.vc_core.displayImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.extension.loge
import kotlinx.android.synthetic.main.item_album_photo.view.*
import org.jetbrains.anko.dip

/**
 * 相册的Adapter
 */
class AlbumAdapter(
    private var dataList: List<String>,
    private val listener: (String, Int) -> Unit,
    private val checkedListener: (String, Int) -> Unit
) : RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {
    /**
     * Applied as the height of each row built in onCreateViewHolder, so rows created before
     * setItemWidth is called get a height of 0 and keep it.
     */
    private var width: Int = 0
    //选择的个数
    //最多选择的图片个数
    internal var currentCount = 0
    /**
     * Upper bound checked in the checkbox handler; setInitCount replaces it.
     */
    internal var maxCount = 9
    //选择的图片列表
    private val selectList = mutableListOf<String>()

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) =
        holder.bindImg(dataList[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_album_photo, parent, false)
        (itemView.layoutParams as RecyclerView.LayoutParams).apply {
            //宽高比
            height = this@AlbumAdapter.width
            // Leaves a 1dp gap on every side, converted to pixels for the current screen.
            setMargins(itemView.dip(1), itemView.dip(1), itemView.dip(1), itemView.dip(1))
        }.let {
            itemView.layoutParams = it
        }
        return AlbumHolder(itemView, listener, checkedListener)
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * 设置item的宽度
     */
    fun setItemWidth(width: Int) {
        this.width = width
    }

    fun setInitCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun setSelectedImages(list: List<String>) {
        selectList.clear()
        selectList.addAll(list)
        notifyDataSetChanged()
    }

    fun getSelectedImages(): List<String> = selectList

    inner class AlbumHolder(
        itemView: View, val listener: (String, Int) -> Unit,
        val checkedListener: (String, Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        fun bindImg(path: String, position: Int) {
            itemView.context.displayImage(path, itemView.iv_photo)
            // The checked state is recomputed from selectList on every bind, so a recycled view
            // shows the state of its new path.
            itemView.cb_photo_select.isChecked = selectList.contains(path)
            itemView.setOnClickListener {
                listener(path, position)
            }
            // The checkbox has already toggled when this click handler runs, so isChecked holds
            // the new state.
            itemView.cb_photo_select.setOnClickListener {
                loge("cb.photo.select is clicked .." + itemView.cb_photo_select.isChecked)
                if (itemView.cb_photo_select.isChecked) {
                    // At the cap the click is undone and checkedListener gets an empty string and
                    // -1. For example, with maxCount 9 and currentCount 9, a tenth check is
                    // reverted and nothing is added.
                    if (currentCount == maxCount) {
                        checkedListener("", -1)
                        itemView.cb_photo_select.isChecked = false
                        return@setOnClickListener
                    }
                    currentCount++
                    selectList.add(path)
                    // Reports progress as text such as "3/9", with code 0 for an added photo and
                    // code 1 for a removed one.
                    checkedListener("$currentCount/$maxCount", 0)
                } else {
                    currentCount--
                    selectList.remove(path)
                    checkedListener("$currentCount/$maxCount", 1)
                }
            }
        }
    }

}
