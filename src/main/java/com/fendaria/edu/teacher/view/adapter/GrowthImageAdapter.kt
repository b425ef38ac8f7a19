/*
 * Shows the images of one growth log as a grid inside a GrowthAdapter row. Each cell is a plain
 * ImageView built in code: a single image gets one wide cell 220dp tall, while two or more get
 * square cells sized for three per row. Tapping a cell calls listener with the row position given
 * at construction, the image index and its path.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.utils.ScreenUtils
import com.blankj.utilcode.utils.SizeUtils
import com.calranor.vc_core.displayImage
import com.fendaria.edu.teacher.R

import org.jetbrains.anko.dip

/**
 * imgList is kept as passed, not copied, so setImageList changes the caller's list too.
 */
class GrowthImageAdapter(private val imgList: MutableList<String>,
                         private val listener: (Int, Int, String) -> Unit,
                         private val groupPosition: Int)
    : RecyclerView.Adapter<GrowthImageAdapter.GrowthImageHolder>() {
    override fun onBindViewHolder(holder: GrowthImageHolder, position: Int) {
        holder.bindImg(imgList[position], position, groupPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GrowthImageHolder {
        val view = ImageView(parent.context)
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        when (viewType) {
            0 -> {
                layoutParams.height = parent.context.dip(220)
                layoutParams.height = SizeUtils.dp2px(parent.context, 220f)
                layoutParams.width = ScreenUtils.getScreenWidth(parent.context) - SizeUtils.dp2px(parent.context, 20f)
            }
            else -> {
                // Example: on a 360dp-wide screen each cell is (360 - 38) / 3, about 107dp, wide
                // and tall, with 3dp margins on every side.
                layoutParams.width = (ScreenUtils.getScreenWidth(parent.context) - SizeUtils.dp2px(parent.context, 38f)) / 3
                layoutParams.height = layoutParams.width
                layoutParams.bottomMargin = parent.context.dip(3)
                layoutParams.rightMargin = parent.context.dip(3)
                layoutParams.topMargin = parent.context.dip(3)
                layoutParams.leftMargin = parent.context.dip(3)
            }
        }
        view.layoutParams = layoutParams
        return GrowthImageHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return imgList.size
    }

    override fun getItemViewType(position: Int): Int {
        // All cells share one type, chosen by list size: 0 for a single image, 1 for two or more.
        return if (imgList.size < 2) {
            // 只有一张图时，设置为220dp的高度
            0
        } else {
            1
        }
    }

    /**
     * Replaces the contents in place and redraws every cell.
     */
    fun setImageList(imgList: List<String>) {
        this.imgList.clear()
        this.imgList.addAll(imgList)
        notifyDataSetChanged()
    }

    inner class GrowthImageHolder(itemView: View, private val listener: (Int, Int, String) -> Unit)
        : RecyclerView.ViewHolder(itemView) {
        /**
         * groupPosition is passed in from the adapter so one tap can name both the log row and the
         * image.
         */
        fun bindImg(path: String, position: Int, groupPosition: Int) {
            itemView.context.displayImage(path, itemView as ImageView, R.drawable.ic_img_default, R.drawable.ic_img_default)
            itemView.setOnClickListener {
                listener.invoke(groupPosition, position, path)

            }
        }
    }
}
