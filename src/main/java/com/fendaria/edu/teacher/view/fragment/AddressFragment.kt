/*
 * Hosts the two address book pages in a ViewPager under a titled toolbar, with an XTabLayout bound
 * to the pager to switch between them. initData does nothing.
 */
package com.fendaria.edu.teacher.view.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.androidkun.xtablayout.XTabLayout
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.ui.ToolbarCompat
import com.fendaria.edu.teacher.view.adapter.AddressAdapter

class AddressFragment : BaseFragment() {

    var tabList: MutableList<String> = arrayListOf()
    private val fragmentList: MutableList<Fragment> = arrayListOf()
    private var addressAdapter: AddressAdapter? = null

    override fun setLayout(): Any {
        return R.layout.fragment_address
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rootView.findViewById<ToolbarCompat>(R.id.toolBar).setTitle("通讯录")
        // Pages and tab labels are added in the same order, so the label at index i names the
        // fragment at index i.
        fragmentList.add(AddressBabyFragment())
        fragmentList.add(AddressTeacherFragment())
        tabList.add("宝宝")
        tabList.add("老师")
        // The child fragment manager is used because the pages live inside this fragment.
        addressAdapter = AddressAdapter(this.childFragmentManager, tabList, fragmentList)
        rootView.findViewById<ViewPager>(R.id.address_viewpager).adapter = addressAdapter
        rootView.findViewById<XTabLayout>(R.id.address_tablayout).setupWithViewPager(
                rootView.findViewById<ViewPager>(R.id.address_viewpager))

    }

    override fun initData() {


    }

}
