/*
 * Binds a homework list to a RecyclerView with three row kinds: a homework card, a single "暂无作业"
 * placeholder when the list is empty, and a loading footer after the last card while canLoadMore
 * is true. getItemCount and getItemViewType have to agree, because view type 2 only exists at
 * position == size, and that row is counted only when the footer flag is on. onCreateViewHolder
 * picks a holder by view type and onBindViewHolder dispatches on the holder's class.
 * setCanLoadMore does not notify the adapter itself.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calranor.vc_core.displayCircleImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.TeacherCore
import com.fendaria.edu.teacher.domain.HomeworkForList
import com.fendaria.edu.teacher.domain.LoadingDomain
import kotlinx.android.synthetic.main.item_homework.view.*

class HomeworkAdapter(private val homeworkList: List<HomeworkForList>, private val listener: (HomeworkForList) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var canLoadMore = false

    // Type 0 makes LoadingHolder show its progress bar; the empty lambda means tapping the footer
    // does nothing.
    private var defaultLoading: LoadingDomain = LoadingDomain(0, "正在加载...", {})

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
            holder.setMessage("暂无作业")
        } else if (holder is HomeworkViewHolder) {
            holder.bindData(homeworkList[position])
        } else if (holder is LoadingHolder) {
            holder.exchangeState(defaultLoading)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) return EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        else if (viewType == 0) return HomeworkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_homework, parent, false), listener)
        else return LoadingHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false))
    }

    override fun getItemCount(): Int = when {
        // With 10 homeworks and canLoadMore true this returns 11, and index 10 becomes the footer;
        // an empty list returns 1 for the placeholder whatever the flag says.
        homeworkList.isNotEmpty() -> if (canLoadMore) homeworkList.size + 1 else homeworkList.size
        else -> 1
    }

    // 0: homework item, 1: empty placeholder, 2: loading footer
    override fun getItemViewType(position: Int): Int = when {
        homeworkList.isEmpty() -> 1
        // Reachable only when getItemCount added the footer row, so homeworkList[position] is
        // never read out of range.
        position == homeworkList.size -> 2
        else -> 0
    }

    fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
    }

    inner class HomeworkViewHolder(itemView: View, private val listener: (HomeworkForList) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindData(homework: HomeworkForList) {
            itemView.tv_homework_title.text = homework.title
            itemView.tv_homework_content.text = homework.content
            // isPublish 0 shows "未发布" in the unRelease color; any other value shows "已发布" in
            // black_666.
            itemView.tv_homework_status.text = if (0 == homework.isPublish) "未发布" else "已发布"
            var color = if (0 == homework.isPublish) R.color.unRelease else R.color.black_666
            // The colour is resolved through the application context's resources, not the item
            // view's context.
            itemView.tv_homework_status.setTextColor(TeacherCore.getApplicationContext().resources.getColor(color))
            itemView.context.displayCircleImage(homework.teacherImage, itemView.iv_teacher_head, R.mipmap.eg_default_baby)
            itemView.tv_teacher_name.text = homework.teacher
            // Falls back to createdAt when pushTime is null or empty.
            itemView.tv_push_time.text = if (homework.pushTime.isNullOrEmpty()) homework.createdAt else homework.pushTime
            itemView.tv_homework_deadline.text = "期限:" + homework.deadline + "天  " +
                    homework.isReadNum + "已交/" + homework.unReadNum + "未交"
            // The click listener is set again on every bind, so a recycled view reports the
            // homework it currently shows.
            itemView.setOnClickListener {
                listener(homework)
            }
        }
    }
}
