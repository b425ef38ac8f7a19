/*
 * Feeds a RecyclerView of ClassStyle entries. When the list is empty it shows a single
 * empty-message row, and when canLoadMore is set it adds a trailing loading row. getItemCount and
 * getItemViewType decide the rows, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Tapping an entry row passes its ClassStyle to listener.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.ClassStyle
import com.fendaria.edu.teacher.domain.LoadingDomain

/**
 * 班风
 */
class ClassStyleAdapter(private val classStyleList: List<ClassStyle>, private val listener: (ClassStyle) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 是否允许加载更多
    private var canLoadMore = false

    // 加载中的 domain
    private var defaultLoading = LoadingDomain(0, "正在加载...", {})

    /**
     * Only ClassStyleHolder indexes the list, because the empty and loading rows sit at positions
     * the list does not hold, so they bind fixed content instead.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ClassStyleHolder -> holder.bindData(classStyleList[position])
            is EmptyHolder -> holder.setMessage("暂无风采")
            is LoadingHolder -> holder.exchangeState(defaultLoading)
        }
    }

    /**
     * The view type comes from getItemViewType: 0 is an entry, 1 is the empty row, and anything
     * else is the loading row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_class_style, parent, false)
                ClassStyleHolder(itemView, listener)
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_empty, parent, false)
                EmptyHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_loading, parent, false)
                LoadingHolder(itemView)
            }
        }

    }

    /**
     * Example: three entries give 3 rows, or 4 with canLoadMore, while an empty list always gives
     * 1 row whatever the flag.
     */
    override fun getItemCount(): Int {
        if (classStyleList.isEmpty()) {
            return 1
        } else {
            return if (canLoadMore) classStyleList.size + 1 else classStyleList.size
        }
    }

    /**
     * The empty check must come first, because an empty list has size 0 and position 0 would
     * otherwise match the loading branch. With 3 entries and canLoadMore set, position 3 equals
     * size and gets type 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && classStyleList.isEmpty() -> 1
            position == classStyleList.size -> 2
            else -> 0
        }

    }

    // Clicks are delivered through the adapter's listener
    inner class ClassStyleHolder(itemView: View, listener: (ClassStyle) -> Unit)
        : RecyclerView.ViewHolder(itemView) {
        fun bindData(classStyle: ClassStyle) {
            itemView.findViewById<TextView>(R.id.tv_style_title).text = classStyle.title
            itemView.findViewById<TextView>(R.id.tv_style_publisher).text = "发布人：${classStyle.teacherName}"
            itemView.findViewById<TextView>(R.id.tv_style_time).text = classStyle.createdAt
            itemView.setOnClickListener { listener(classStyle) }
        }
    }


    /**
     * Only stores the flag, and getItemCount reads it on its next call.
     */
    fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
    }
}
