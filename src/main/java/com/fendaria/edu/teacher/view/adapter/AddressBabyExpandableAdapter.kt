/*
 * Feeds an ExpandableListView from two parallel lists: group i is the class name groupList[i] and
 * its children are childList[i], so both lists must have the same length. Views are recycled
 * through convertView and refilled on every call. Ids are plain positions, so the adapter reports
 * them as unstable.
 */
package com.fendaria.edu.teacher.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.calranor.vc_core.displayCircleImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.Student

/**
 * Class names as groups and their students as children, read by index from the caller's lists.
 */
class AddressBabyExpandableAdapter(
        private val groupList: ArrayList<String>,
        private val childList: ArrayList<ArrayList<Student>>,
        private val context: Context?
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = groupList.size

    /**
     * Throws when childList has fewer entries than groupList.
     */
    override fun getChildrenCount(groupPosition: Int): Int = childList[groupPosition].size

    override fun getGroup(groupPosition: Int): Any = groupList[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = childList[groupPosition][childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Uses only the child position, so the first child of every group shares id 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled view keeps its old text, so the class name is set on every call.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.addressbaby_group_item, parent, false)
        view.findViewById<TextView>(R.id.class_name).text = groupList[groupPosition]
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_address_baby_child, parent, false)
        val student = childList[groupPosition][childPosition]
        view.findViewById<TextView>(R.id.tv_name).text = student.name
        // The student's picture goes through displayCircleImage, with the default baby mipmap as
        // its last argument.
        displayCircleImage(view.context, student.picture, view.findViewById<ImageView>(R.id.iv_face), R.mipmap.eg_default_baby)
        return view
    }
}
