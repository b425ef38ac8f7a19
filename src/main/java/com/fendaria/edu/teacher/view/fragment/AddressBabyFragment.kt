/*
 * Shows each class as a group with its students as children in an expandable list, filled through
 * the presenter. initView wires the list, adapter and pull-to-refresh, and initData makes the
 * first request. The presenter answers through fillMessageList, which refills the two parallel
 * lists, refreshes the adapter and opens every group. Tapping a student starts BabyInfoActivity
 * with that student's id.
 */
package com.fendaria.edu.teacher.view.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ExpandableListView

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.AddressBabyContract
import com.fendaria.edu.teacher.domain.AddressBaby
import com.fendaria.edu.teacher.domain.Student
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.presenter.AddrassBabyPresenterImp
import com.fendaria.edu.teacher.view.activity.BabyInfoActivity
import com.fendaria.edu.teacher.view.adapter.AddressBabyExpandableAdapter

/**
 * A simple [Fragment] subclass.
 */
class AddressBabyFragment : BaseFragment(), AddressBabyContract.IAddressBabyView {
    var layoutManager: LinearLayoutManager? = null
    var refresh_layout: SwipeRefreshLayout? = null

    /**
     * Group labels. Index i here matches index i of childList, and fillMessageList refills both in
     * place.
     */
    var groupList: ArrayList<String> = arrayListOf()
    var childList: ArrayList<ArrayList<Student>> = arrayListOf()
    var baby_expandableListView :ExpandableListView ?=null
    var addressBabyExpandableAdapter:AddressBabyExpandableAdapter ?=null

    private val mPresenter = AddrassBabyPresenterImp(this)

    override fun setLayout(): Any {
        return R.layout.fragment_address_baby
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        refresh_layout = rootView.findViewById(R.id.refresh_layout)
        baby_expandableListView = rootView.findViewById(R.id.baby_recyclerview)
        // The adapter is built over groupList and childList before any data arrives, so it starts
        // empty.
        addressBabyExpandableAdapter = AddressBabyExpandableAdapter(groupList,childList,context)
        baby_expandableListView!!.setAdapter(addressBabyExpandableAdapter)

        // Looks up the student in childList by the same positions the adapter shows, so the two
        // lists must stay in step.
        baby_expandableListView!!.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->

            startActivity(Intent(activity, BabyInfoActivity::class.java)
                    .putExtra("student_id", childList[groupPosition][childPosition].id)
            )

            // Returning false leaves the click marked as not handled.
            false
        }
        refresh_layout!!.setColorSchemeColors(Color.parseColor("#2ed9b3"))
        refresh_layout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (mPresenter != null){
                    // The spinner is hidden at once, before the request is made, so it does not
                    // wait for the reply.
                    refresh_layout!!.isRefreshing = false
                    mPresenter.getMessageList()

                }

            }

        })

    }

    override fun initData() {
        mPresenter.getMessageList()
        loge("initData()")

    }

    override fun fillMessageList(msgList: List<AddressBaby>) {
        loge("数据" + msgList.size)
        groupList.clear()
        childList.clear()
        for (i in msgList.indices) {
            var addressbaby: AddressBaby = msgList[i]
            groupList.add(addressbaby.className)
            childList.add(addressbaby.students)

        }
        // initView must have run first, since the adapter is set there.
        addressBabyExpandableAdapter!!.notifyDataSetChanged()
        var size:Int ?=addressBabyExpandableAdapter?.groupCount
        // With zero groups the range 0..-1 is empty and nothing is expanded. With three groups,
        // groups 0, 1 and 2 are opened.
        for (i in 0..size!!-1) {
            baby_expandableListView?.expandGroup(i)
        }

    }

}
