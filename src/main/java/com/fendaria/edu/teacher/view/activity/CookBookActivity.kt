/*
 * Shows a week of menus as seven swipeable tabs, Monday to Sunday, each a CookDetailDelegate bound
 * to one yyyy-MM-dd date. A single Calendar holds the shared state. initDates derives the seven
 * dates of its week into dates and updates the current-day label. The previous-week and next-week
 * buttons move the calendar by one week, and selecting a page moves it to that weekday. Fragments
 * are built once from the first dates list, so after a week change each fragment gets its new date
 * only through setDate: at once for the visible page, or later when its page is selected.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.ui.ToolbarCompat
import com.fendaria.edu.teacher.ui.ViewPagerCompat
import com.fendaria.edu.teacher.view.fragment.BaseFragment
import com.fendaria.edu.teacher.view.fragment.CookDetailDelegate
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * 食谱Activity
 */
class CookBookActivity : BaseActivity() {
    private var rootView: View? = null
    /**
     * Tab labels are indexed like dates and fragments, with index 0 for Monday and 6 for Sunday.
     */
    private val titles = arrayOf("一", "二", "三", "四", "五", "六", "日")
    private val fragments = ArrayList<BaseFragment>()
    private lateinit var mAdapter: MyFragmentPagerAdapter
    private val dates = ArrayList<String>()
    /**
     * Shared cursor for the shown week and day; the buttons and the page listener change it in
     * place, and initDates moves its weekday for a while and then restores it.
     */
    private var calendar = Calendar.getInstance()
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)


    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, CookBookActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun setContentLayout() {
        setContentView(R.layout.delegate_cookbook)
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById(R.id.toolBar) as ToolbarCompat).title = "今日食谱"
        (findViewById(R.id.toolBar) as ToolbarCompat).setNavigationOnClickListener { finish() }
        // 左右页面滑动
        val layout = findViewById(R.id.tabLayout) as TabLayout
        val pager = findViewById(R.id.viewPager) as ViewPagerCompat
        mAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        // Dates must be filled before the fragments are created, because initFragments reads
        // dates[0] to dates[6].
        initDates()
        initFragments()
        pager.adapter = mAdapter
        // Converts Calendar's Sunday-first DAY_OF_WEEK to a Monday-first index: Monday (2) gives
        // 0, Saturday (7) gives 5, and Sunday (1) gives -1, which is mapped to 6.
        pager.currentItem = if (calendar.get(Calendar.DAY_OF_WEEK) - 2 < 0) 6 else calendar.get(Calendar.DAY_OF_WEEK) - 2
        layout.setupWithViewPager(pager)

        //监听日历
        findViewById<View>(R.id.tv_next_week).setOnClickListener {
            // Calendar is lenient by default, so moving WEEK_OF_MONTH past the month's end rolls
            // into the next month; the weekday is kept, so the visible page gets the same weekday
            // one week later.
            val week = calendar.get(Calendar.WEEK_OF_MONTH)
            calendar.set(Calendar.WEEK_OF_MONTH, week + 1)
            val date = simpleDateFormat.format(calendar.time)
            initDates()
            val delegate = fragments[(findViewById(R.id.viewPager) as ViewPagerCompat).currentItem] as CookDetailDelegate
            delegate.setDate(date)
        }

        findViewById<View>(R.id.tv_pre_week).setOnClickListener {
            val week = calendar.get(Calendar.WEEK_OF_MONTH)
            calendar.set(Calendar.WEEK_OF_MONTH, week - 1)
            val date = simpleDateFormat.format(calendar.time)
            initDates()
            val delegate = fragments[(findViewById(R.id.viewPager) as ViewPagerCompat).currentItem] as CookDetailDelegate
            delegate.setDate(date)
        }

        //监听Fragment
        (findViewById(R.id.viewPager) as ViewPagerCompat).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Reverses the index mapping used for currentItem: position 0 gives MONDAY (2),
                // and position 6 gives 8, which is replaced by SUNDAY (1).
                calendar.set(Calendar.DAY_OF_WEEK, if (position + 2 == 8) 1 else position + 2)
                (fragments[position] as CookDetailDelegate).setDate(dates[position])
                (findViewById(R.id.tv_current_day) as TextView).setText(dateFormat.format(calendar.time))
            }

        })
    }


    override fun initData() {

    }

    //初始化
    private fun initDates() {
        dates.clear()
        // The weekday is saved first because setting each day below moves the calendar; it is put
        // back at the end.
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        // With Monday as the first day, setting SUNDAY selects the Sunday after Saturday rather
        // than the one before Monday, so the list runs from Monday to Sunday of one week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY)
        // Calendar.MONDAY to SATURDAY is 2..7, which adds six dates; Sunday is appended separately
        // because its constant 1 falls outside that range.
        for (i in Calendar.MONDAY..Calendar.SATURDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, i)
            val date = simpleDateFormat.format(calendar.time)
            dates.add(date)
        }
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        dates.add(simpleDateFormat.format(calendar.time))
        calendar.set(Calendar.DAY_OF_WEEK, day)//恢复原来的星期几
        (findViewById(R.id.tv_current_day) as TextView).setText(dateFormat.format(calendar.time))
    }

    private fun resetCalendar() {
        // Replaces the shared calendar with the current time; dates and fragments are not rebuilt
        // here.
        calendar = Calendar.getInstance()
    }

    private fun initFragments() {
        // Clearing first keeps a repeated call from growing the list past the seven pages the
        // adapter reports.
        fragments.clear()
        for (i in 0..6) {
            fragments.add(CookDetailDelegate.newInstance(dates[i]))
        }
    }

    inner class MyFragmentPagerAdapter(fm: android.support.v4.app.FragmentManager) : android.support.v4.app.FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): android.support.v4.app.Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            // Fixed at seven to match titles and the fragments list; getItem returns the prebuilt
            // fragment instead of creating a new one.
            return 7
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }


}
