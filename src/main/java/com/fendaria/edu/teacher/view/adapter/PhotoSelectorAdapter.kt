/*
 * Shows chosen photo paths as image tiles in a RecyclerView, optionally followed by one "add"
 * tile, and sends every tap to a single callback. Positions below dataList.size show a photo and
 * pass its path, while the position equal to dataList.size shows the add tile and passes the
 * literal "add". getItemCount decides whether that extra position exists, and onBindViewHolder
 * relies on it to pick the tile kind.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.calranor.vc_core.displayImage
import com.fendaria.edu.teacher.R

class PhotoSelectorAdapter(private val dataList: List<String>,
                           private val listener: (String) -> Unit,
                           private val hideAddButton: Boolean
) : RecyclerView.Adapter<PhotoSelectorAdapter.SelectorHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorHolder {
        return SelectorHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pic, parent, false), listener)
    }

    // The trailing "add" slot is left out when disabled or when 9 photos are already chosen
    override fun getItemCount(): Int {
        return if (hideAddButton || dataList.size == 9) {
            dataList.size
        } else {
            dataList.size + 1
        }
    }

    override fun onBindViewHolder(holder: SelectorHolder, position: Int) {
        // With 3 paths and the add tile shown, the count is 4 and position 3 gets the add tile;
        // with 9 paths the count stays 9, so this branch is never reached.
        if (position == dataList.size) {
            holder.fillResource()
        } else {
            holder.fillImage(dataList[position])
        }
    }

    inner class SelectorHolder(itemView: View, val listener: (String) -> Unit):RecyclerView.ViewHolder(itemView){

        fun fillImage(string: String) {
            // Holders are reused, so the add-tile background is cleared before a photo is drawn
            // into the same button.
            itemView.findViewById<ImageButton>(R.id.iv_pic).background = null
            itemView.context.displayImage(string,itemView.findViewById<ImageButton>(R.id.iv_pic),
                    R.drawable.ic_img_default,R.drawable.ic_img_default)

            itemView.findViewById<ImageButton>(R.id.iv_pic).setOnClickListener {
                listener.invoke(string)
            }
        }

        fun fillResource() {
            // Removes any photo left from an earlier binding so only the add background shows.
            itemView.findViewById<ImageButton>(R.id.iv_pic).setImageBitmap(null)
            itemView.findViewById<ImageButton>(R.id.iv_pic).setBackgroundResource(R.drawable.bg_add_pic_selector)
            itemView.findViewById<ImageButton>(R.id.iv_pic).setOnClickListener {
                listener.invoke("add")
            }
        }
    }
}
