/*
 * Shows one class's lesson calendar: the class id comes from the launching intent, and the
 * presenter is asked for the dates of the shown month that have lessons. Those dates come back
 * through fillClassData and are marked on the calendar. The first such response also loads the
 * lesson list for today. After that, tapping a day asks the presenter for that day's lessons. The
 * answer arrives in refreshLessons or showEmpty, which swap the list and the empty label. Paging
 * the calendar to another month rebuilds the month key, requests that month's dates and updates
 * the title.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.haibin.calendarview.CalendarView
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.MyClassContract
import com.fendaria.edu.teacher.domain.Lesson
import com.fendaria.edu.teacher.presenter.MyClassPresenterImpl
import com.fendaria.edu.teacher.view.adapter.LessonsAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.delegate_my_class.*

import qiu.niorgai.StatusBarCompat

class ClassListActivity : BaseActivity(), MyClassContract.IMyClassView {
    private val mPresenter = MyClassPresenterImpl(this)
    private val calendarDots = mutableListOf<String>()

    private var classId = ""

    /**
     * Lets fillClassData load today's lessons only once; it is cleared after the first month
     * response, so later month changes do not reload that day.
     */
    private var isFirst = true

    private val monthFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    companion object {
        fun startActivity(context: Context, classId: String) {
            val intent = Intent(context, ClassListActivity::class.java)
            intent.putExtra("classId", classId)
            context.startActivity(intent)
        }
    }

    /**
     * Both are formatted when the activity is constructed. date stays fixed at that day and is
     * used only for the first lesson request. month is overwritten in initView with the title
     * text.
     */
    private var month: String = monthFormat.format(Calendar.getInstance().time)
    private var date: String = dateFormat.format(Calendar.getInstance().time)
    /**
     * Month key in yyyy-MM form sent to the presenter; it is empty until initView fills it, so
     * initData depends on running after initView.
     */
    private var monthApi = ""

    override fun setContentLayout() {
        setContentView(R.layout.delegate_my_class)
    }

    override fun initView(savedInstanceState: Bundle?) {
        classId = intent.getStringExtra("classId")
        // The translucent status bar lets content draw under it, so the toolbar is pushed down by
        // the status bar height to stay visible.
        val params = toolBar.layoutParams as LinearLayout.LayoutParams
        params.run {
            topMargin = getStatusBarHeight(this@ClassListActivity)
        }
        StatusBarCompat.translucentStatusBar(this, true)
        toolBar.run {
            setNavigationIcon(R.drawable.ic_arrow_back_white)
            setTitleTextColor(Color.WHITE)
            title = "班级课程"
            setNavigationOnClickListener {
                closeSelf()
            }
        }
        // Title and API key both come from the calendar's current month: month 3 gives the title
        // "3月 ..." and the key suffix "03", while month 12 stays "12".
        month = "${calendarView.curMonth}月 ${calendarView.curYear}年"
        monthApi = "${calendarView.curYear}-${ if (calendarView.curMonth < 10) {
            "0${calendarView.curMonth}"
        } else {
            "${calendarView.curMonth}"
        }                            }"
        setTitle()

        btn_pre_month.setOnClickListener {
            calendarView.scrollToPre()
        }
        btn_next_month.setOnClickListener {
            calendarView.scrollToNext()
            mPresenter.getClassInfo(classId, monthApi)
        }
        lessons.run {
            layoutManager = LinearLayoutManager(this@ClassListActivity)
        }
        calendarView.setOnDateSelectedListener { calendar, isClick ->

            val month = if (calendar.month < 10) {
                "0${calendar.month}"
            } else {
                "${calendar.month}"
            }
            // Pads the day the same way as the month, so day 7 becomes "07" and the request date
            // matches the yyyy-MM-dd form.
            val day = if (calendar.day < 10) {
                "0${calendar.day}"
            } else {
                "${calendar.day}"
            }
            // Only user taps load lessons; selections the calendar makes by itself arrive with
            // isClick false and send no request.
            if (isClick) {
                mPresenter.getLessonsByDate(classId, "${calendar.year}-${month}-${day}")
            }

        }

        // Fires when the calendar pages to a new month, from a swipe or the previous/next buttons.
        // It rebuilds monthApi, requests that month's dates and refreshes the title.
        calendarView.setOnMonthChangeListener { year, month ->
            val paddedMonth = if (month < 10) {
                "0$month"
            } else {
                "$month"
            }
            monthApi = "$year-$paddedMonth"
            mPresenter.getClassInfo(classId, monthApi)
            this@ClassListActivity.month = "${month}月 ${year}年"
            setTitle()
        }
    }

    override fun initData() {
        mPresenter.getClassInfo(classId, monthApi)
    }

    private fun setTitle() {
        tv_month_title.text = month
    }

    override fun onBackPressed() {
        closeSelf()
    }

    private fun closeSelf() {
        finish()
    }

    override fun fillClassData(dateList: List<String>) {
        calendarDots.addAll(dateList)
        // The first lesson request waits for the first month response, so today's lessons appear
        // only after the marked dates have been requested.
        if (isFirst) {
            mPresenter.getLessonsByDate(classId, date)
            isFirst = false
        }
        val schemeList = arrayListOf<com.haibin.calendarview.Calendar>().apply {
            // Each entry is split on "-" and read as year, month and day; an entry with fewer than
            // three parts or a non-numeric part throws and is skipped, leaving the other dates
            // marked.
            dateList.forEach {
                val parts = it.split("-")
                try {
                    add(
                        getSchemeCalendar(
                            parts[0].toInt(),
                            parts[1].toInt(),
                            parts[2].toInt(),
                            -0xd1264d,
                            ""
                        )
                    )
                } catch (e: Exception) {

                }
            }
        }
        calendarView.setSchemeDate(schemeList)
    }

    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }

    override fun refreshLessons(lessonList: List<Lesson>) {
        // INVISIBLE rather than GONE keeps the label and the list occupying the same space, so
        // switching between them does not shift the layout.
        tv_class_empty.visibility = View.INVISIBLE
        lessons.visibility = View.VISIBLE
        lessons.adapter = LessonsAdapter(lessonList)
    }

    override fun showEmpty() {
        tv_class_empty.visibility = View.VISIBLE
        lessons.visibility = View.INVISIBLE
    }
}
