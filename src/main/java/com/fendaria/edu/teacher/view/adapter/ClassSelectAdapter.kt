/*
 * Lists classes for picking one; tapping a row passes that row's ClassInfo to listener. An empty
 * list is shown as a single placeholder row with a message instead of an empty screen.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.ClassInfo
import kotlinx.android.synthetic.main.item_class_select.view.*

class ClassSelectAdapter(private val classList: List<ClassInfo>, internal val listener: (ClassInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // Reports one row when there are no classes, so that the placeholder appears.
    override fun getItemCount(): Int = if (classList.isEmpty()) 1 else classList.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
            // The placeholder row always gets the same fixed message.
            holder.setMessage("暂时没有班级！")
        } else if (holder is ClassSelectHolder) {
            holder.bindData(classList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_class_select, parent, false)
            ClassSelectHolder(view, listener)
        }

    }

    // Type 1 marks the placeholder and 0 marks a class row. onCreateViewHolder inflates item_empty
    // or item_class_select to match, and onBindViewHolder dispatches on the holder's class.
    override fun getItemViewType(position: Int): Int = if (classList.isEmpty()) 1 else 0

    inner class ClassSelectHolder(itemView: View, listener: (ClassInfo) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        fun bindData(classInfo: ClassInfo) {
            // The click handler is set on every bind, so a recycled holder reports the class it
            // currently shows.
            itemView.setOnClickListener { listener(classInfo) }
            itemView.tv_class_name.text = classInfo.className
        }
    }


}
