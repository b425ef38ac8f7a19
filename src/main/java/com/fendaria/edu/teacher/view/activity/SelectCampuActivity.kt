/*
 * Lets the user choose a campus from a two-level list, where each CampusList group shows its
 * nurseryName and its campus entries as children. initData requests the list through ApiManager,
 * and loadData copies it into mList and expands every group. Choosing a child stores its campusId
 * under "campusId" in the "teacher" SPUtil store, posts SelectCampuEvent(true) on the default
 * EventBus and closes the screen.
 */
package com.fendaria.edu.teacher.view.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import android.os.Bundle

import com.calranor.vc_core.util.SPUtil
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.api.ApiManager
import com.fendaria.edu.teacher.domain.CampusList
import com.fendaria.edu.teacher.extension.rxRequest
import com.fendaria.edu.teacher.view.event.SelectCampuEvent

import kotlinx.android.synthetic.main.activity_select_campu.*

import org.greenrobot.eventbus.EventBus

class SelectCampuActivity : BaseActivity() {

    val mList = arrayListOf<CampusList>()

    /**
     * Reads mList directly at bind time, so mList should change only together with
     * notifyDataSetChanged, as loadData does.
     */
    var mAdapter: BaseExpandableListAdapter = object : BaseExpandableListAdapter() {
        override fun getGroup(groupPosition: Int): Any = mList[groupPosition]

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

        override fun hasStableIds(): Boolean = true

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is reused and only its text is reset; a new one is inflated with no
            // parent.
            val groupview: View = convertView ?: LayoutInflater.from(this@SelectCampuActivity).inflate(R.layout.addressbaby_group_item, null)
            groupview.findViewById<TextView>(R.id.class_name)?.text = mList[groupPosition].nurseryName
            return groupview
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val childView: View = convertView ?: LayoutInflater.from(this@SelectCampuActivity).inflate(R.layout.item_elv_child, null)
            childView.findViewById<TextView>(R.id.class_name)?.text = mList[groupPosition].campus[childPosition].name
            return childView
        }

        override fun getChildrenCount(groupPosition: Int): Int = mList[groupPosition].campus.size

        override fun getChild(groupPosition: Int, childPosition: Int): Any = mList[groupPosition].campus[childPosition]

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        // Child ids are the position within the group, so children in different groups share ids.
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getGroupCount(): Int {
            return mList.size
        }
    }

    override fun setContentLayout() {
        setContentView(R.layout.activity_select_campu)
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle("选择校区")
        toolBar.setNavigationOnClickListener { finish() }

        elv.setAdapter(mAdapter)
        // Passing null hides the default expand arrow.
        elv.setGroupIndicator(null)

        elv.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val campusId = mList[groupPosition].campus[childPosition].campusId
            SPUtil.getInstance("teacher", this).write("campusId", campusId)
            EventBus.getDefault().post(SelectCampuEvent(true))
            finish()
            // Returning true marks the click as handled.
            true
        }
    }

    override fun initData() {
        val apiService = ApiManager.getApiService()
        apiService.getCampusList(ApiManager.generalRequestBody(null)).rxRequest({
            loadData(it)
        }, this)
    }

    fun loadData(list: List<CampusList>) {
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()

        // Runs after notifyDataSetChanged so groupCount already reflects the new list; with 3
        // groups this expands positions 0, 1 and 2.
        for (i in 0 until mAdapter.groupCount) {
            elv.expandGroup(i)
        }
    }
}
