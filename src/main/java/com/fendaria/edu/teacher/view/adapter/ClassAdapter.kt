/*
 * Lists classes by name, optionally with checkboxes for multi-select. selectList holds the
 * selected class ids and is shared by reference with every holder, so a toggle inside a row
 * updates the adapter's list directly. setSelectList replaces the list's contents and rebinds all
 * rows. When selectable is false the checkbox is hidden and rows get no click handler.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.ClassInfo
import kotlinx.android.synthetic.main.item_class.view.*

/**
 * 我的班级界面Adapter
 */
class ClassAdapter(
    private val classInfoList: List<ClassInfo>,
    private val selectable: Boolean,
    private val listener: (String) -> Unit
) : RecyclerView.Adapter<ClassAdapter.ClassHolder>() {
    // Cleared and refilled rather than replaced, because every holder keeps a reference to this
    // same list.
    val selectList = mutableListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_class, parent, false)
        return ClassHolder(itemView, selectList, selectable, listener)
    }

    override fun getItemCount(): Int = classInfoList.size

    override fun onBindViewHolder(holder: ClassHolder, position: Int) =
        holder.bindData(classInfoList[position])

    /**
     * 设置选择的列表
     */
    fun setSelectList(list: List<String>) {
        selectList.clear()
        selectList.addAll(list)
        notifyDataSetChanged()
    }


    class ClassHolder(
        itemView: View, private val selectList: MutableList<String>,
        private val selectable: Boolean,
        private val listener: (String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        fun bindData(classInfo: ClassInfo) {
            itemView.tv_class_name.text = classInfo.className
            // The checked state comes from selectList on every bind, so recycled rows match the
            // class they now show.
            itemView.cb_class_checked.isChecked = selectList.contains(classInfo.id)
            if (selectable) {
                itemView.setOnClickListener {
                    // A tap flips the checkbox and the id's membership together. Because the
                    // checkbox state mirrors selectList, an id is only added when it is absent.
                    // listener receives the id after the list has been updated.
                    if (itemView.cb_class_checked.isChecked) {
                        itemView.cb_class_checked.isChecked = false
                        selectList.remove(classInfo.id)
                    } else {
                        itemView.cb_class_checked.isChecked = true
                        selectList.add(classInfo.id)
                    }
                    listener(classInfo.id)
                }
            } else
                itemView.cb_class_checked.visibility = View.GONE
        }
    }
}
