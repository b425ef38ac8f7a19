/*
 * Pager adapter that pairs each fragment with the tab title at the same index. The page count
 * comes from fragmentList, so tabList needs at least as many entries as fragmentList.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 通讯录的Adapter
 */
class AddressAdapter(fm: FragmentManager, internal var tabList: List<String>, internal var fragmentList: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence? = tabList[position]

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size
}
