/*
 * Shows message image URLs through displayImage without changing the item layout's size, and
 * reports a tapped image's URL to the listener. Its structure matches HomeworkDetailImgAdapter
 * apart from the sizing and margins.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calranor.vc_core.displayImage
import com.fendaria.edu.teacher.R
import kotlinx.android.synthetic.main.item_msg_detail_img.view.*

class MsgDetailImgAdapter(private val imgList: List<String>,
                          private val listener: (String) -> Unit) : RecyclerView.Adapter<MsgDetailImgAdapter.ImageHolder>() {

    override fun onBindViewHolder(holder: MsgDetailImgAdapter.ImageHolder, position: Int) {
        holder.bindData(imgList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgDetailImgAdapter.ImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_msg_detail_img, parent, false)
        return ImageHolder(view, listener)
    }

    override fun getItemCount(): Int = imgList.size

    inner class ImageHolder(itemView: View, val listener: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindData(imgSrc: String) {
            // ic_img_default is passed for both drawable arguments of displayImage.
            itemView.context.displayImage(imgSrc, itemView.iv_msg_img, R.drawable.ic_img_default, R.drawable.ic_img_default)
            // The listener is set again on every bind, so a recycled view reports the URL it
            // currently shows.
            itemView.setOnClickListener {
                listener(imgSrc)
            }
        }
    }
}
