/*
 * Shows image URLs as tiles whose height is fixed to the width given to the constructor, with a
 * 1dp margin on every side. Tapping a tile passes its URL to the listener.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calranor.vc_core.displayRoundCornerImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.extension.loge
import kotlinx.android.synthetic.main.item_homework_img.view.*
import org.jetbrains.anko.dip

class HomeworkDetailImgAdapter(private val imgList: List<String>,
                               private val width: Int,
                               private val listener: (String) -> Unit) : RecyclerView.Adapter<HomeworkDetailImgAdapter.ImageHolder>() {

    override fun onBindViewHolder(holder: HomeworkDetailImgAdapter.ImageHolder, position: Int) {
        holder.bindData(imgList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkDetailImgAdapter.ImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_homework_img, parent, false)
        // The cast relies on inflating with the RecyclerView as parent, which gives the view
        // RecyclerView.LayoutParams.
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // The width value is applied as a pixel height to every tile, so all rows share one
        // height.
        layoutParams.height = width
        layoutParams.setMargins(view.context.dip(1), view.context.dip(1), view.context.dip(1), view.context.dip(1))
        view.layoutParams = layoutParams
        loge("height == " + layoutParams.height)
        return ImageHolder(view, listener)
    }

    override fun getItemCount(): Int = imgList.size

    inner class ImageHolder(itemView: View, val listener: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindData(imgSrc: String) {
            // Loads with a corner radius of 5 and ic_img_default as the default drawable; the
            // listener is reset on each bind to match the current URL.
            itemView.context.displayRoundCornerImage(imgSrc, 5, itemView.iv_photo, R.drawable.ic_img_default)
            itemView.setOnClickListener {
                listener(imgSrc)
            }
        }
    }
}
