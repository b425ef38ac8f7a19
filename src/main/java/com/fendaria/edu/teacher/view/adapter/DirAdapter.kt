/*
 * Lists album folders one per row, showing each folder's cover image, directory name and item
 * count, and hands the tapped folder to the caller's listener. The adapter passes the listener
 * into each DirHolder it creates, and onBindViewHolder binds the folder at that position.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calranor.vc_core.displayImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.view.activity.PhotoAlbumActivity

class DirAdapter(
        private val albumList: List<PhotoAlbumActivity.AlbumFolder>,
        private val listener: (PhotoAlbumActivity.AlbumFolder) -> Unit
) : RecyclerView.Adapter<DirAdapter.DirHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_album_dir, parent, false)
        return DirHolder(itemView, listener)
    }

    override fun onBindViewHolder(holder: DirHolder, position: Int) {
        holder.bindInfo(albumList[position])
    }

    override fun getItemCount(): Int {
        return albumList.size
    }

    /**
     * Each bind replaces the click listener, so a recycled row reports the folder it now shows
     * rather than an earlier one.
     */
    inner class DirHolder(itemView: View, private val listener: (PhotoAlbumActivity.AlbumFolder) -> Unit)
        : RecyclerView.ViewHolder(itemView) {
        fun bindInfo(folder: PhotoAlbumActivity.AlbumFolder) {
            itemView.context.displayImage(folder.cover, itemView.findViewById<ImageView>(R.id.iv_preview))
            itemView.findViewById<TextView>(R.id.tv_album_dir_name).text = folder.dirName
            itemView.findViewById<TextView>(R.id.tv_album_dir_count).text = folder.count.toString()
            itemView.setOnClickListener { listener(folder) }
        }
    }

}
