/*
 * Shows a list of FinishOrReadDomain entries in which the constructor's type, not each item, picks
 * the layout for every row. Types 0 to 2 give a plain avatar-and-name row. Type 3 gives a homework
 * row with parent name, submission time, content, an image grid and a confirm button, and an empty
 * list gives a single message row. Image taps go through a nested GrowthImageAdapter given
 * imgListener and the row position, and confirm taps pass the row's domain to domainListener.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.calranor.vc_core.displayCircleImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.FinishOrReadDomain
import com.fendaria.edu.teacher.extension.loge

class FinishReadAdapter(
        private val dataList: List<FinishOrReadDomain>,
        private val imgListener: (Int, Int, String) -> Unit,
        private val type: Int,
        private val domainListener: (FinishOrReadDomain) -> Unit
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Types 0, 1 and 2 share one layout and holder. View type 4, which getItemViewType returns for
     * an empty list, falls to the empty layout, and so does any type outside 0 to 3.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        loge("viewType == $viewType and type = $type")
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_finish_read, parent, false)
                OtherHolder(itemView)
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_finish_read, parent, false)
                OtherHolder(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_finish_read, parent, false)
                OtherHolder(itemView)
            }

            3 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_homework_finish, parent, false)
                FinishHolder(itemView, imgListener, domainListener)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_empty, parent, false)
                EmptyHolder(view)
            }
        }
    }

    /**
     * The empty row reads nothing from dataList, since on an empty list its position 0 has no
     * entry. FinishHolder also receives the position, which it passes on to GrowthImageAdapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EmptyHolder -> holder.setMessage("暂无名单")
            is OtherHolder -> {
                holder.bindData(dataList[position])
            }
            is FinishHolder -> {
                holder.bindData(dataList[position], position)

            }

        }
    }

    /**
     * An empty list still yields one row so that the empty message can show.
     */
    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) {
            1
        } else {
            dataList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            dataList.isEmpty() -> 4
            else -> type
        }
    }

    inner class OtherHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(domain: FinishOrReadDomain) {
            itemView.context.displayCircleImage(domain.picture, itemView.findViewById(R.id.iv_stu_head), R.mipmap.eg_default_baby)
            itemView.findViewById<TextView>(R.id.tv_stu_name).text = domain.name
        }
    }

    inner class FinishHolder(
            itemView: View,
            private val imgListener: (Int, Int, String) -> Unit,
            private val domainListener: (FinishOrReadDomain) -> Unit
    )
        : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is set on each bind, including the grid's visibility and adapter and the
         * button state, so a recycled row keeps nothing from the student it showed before.
         */
        fun bindData(domain: FinishOrReadDomain, position: Int) {
            itemView.context.displayCircleImage(domain.studentImage, itemView.findViewById(R.id.iv_stu_head_finish), R.mipmap.eg_default_baby)
            itemView.findViewById<TextView>(R.id.tv_stu_name_finish).text = domain.studentName
            itemView.findViewById<TextView>(R.id.tv_parent_name_finish).text = "家长:${domain.patriarchName}"
            itemView.findViewById<TextView>(R.id.tv_homework_time_finish).text = domain.submitDate
            itemView.findViewById<TextView>(R.id.tv_home_condition).text = domain.content

            (domain.images).split(",").let {
                if (it.isNotEmpty()) {
                    val imgList = mutableListOf<String>()
                    it.forEach { if (it.isNotEmpty()) imgList.add(it) }
                    // Column count: one image gives 1 column and two give 2. Four also give 2 so
                    // they form a 2x2 block, and three, or five or more, give 3.
                    val count = when (imgList.size) {
                        0 -> 0
                        1 -> 1
                        2 -> 2
                        4 -> 2
                        else -> 3
                    }
                    // With no usable image the grid is hidden rather than left empty.
                    if (count == 0) {
                        itemView.findViewById<RecyclerView>(R.id.img_recycler_View).visibility = View.GONE

                    } else {
                        itemView.findViewById<RecyclerView>(R.id.img_recycler_View).visibility = View.VISIBLE
                        itemView.findViewById<RecyclerView>(R.id.img_recycler_View).layoutManager = GridLayoutManager(itemView.context, count)
                        itemView.findViewById<RecyclerView>(R.id.img_recycler_View).adapter = GrowthImageAdapter(imgList, imgListener, position)
                        itemView.findViewById<RecyclerView>(R.id.img_recycler_View).isFocusable = false
                    }
                } else {
                    itemView.findViewById<RecyclerView>(R.id.img_recycler_View).visibility = View.GONE

                }
            }

            // The button is enabled only when isFinish is 0 and reads 已完成 only when it is 1. Any
            // other value leaves it disabled yet labelled 确认完成.
            itemView.findViewById<Button>(R.id.btn_confirm).isEnabled = domain.isFinish == 0
            itemView.findViewById<Button>(R.id.btn_confirm).text = if (domain.isFinish == 1) "已完成" else "确认完成"
            // A disabled button receives no clicks, so domainListener fires only for rows whose
            // isFinish is 0.
            itemView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                domainListener(domain)
            }
        }
    }


}
