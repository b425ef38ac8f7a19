/*
 * Shows one month as a seven-column grid of day cells, padding the first and last rows with days
 * from the neighbouring months, and reports the chosen day as a "yyyy-MM-dd" string. initDayList
 * rebuilds the shared dayList from the shared calendar field. CalendarAdapter holds the same list,
 * so each rebuild is followed by notifyDataSetChanged. A tap on a cell goes from the holder's
 * click handler to the closure set in init, which may switch months, marks the selection and calls
 * the listener. Callers must call setItemClickListener before the first tap, and must reapply dots
 * after every month change.
 */
package com.fendaria.edu.teacher.ui

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.CheckInRecord
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class CalendarView : RecyclerView {

    /**
     * When true, tapping a cell from the previous or next month moves the grid to that month
     * before selecting it.
     */
    private var itemForExchange = true
    private lateinit var listener: (String) -> Unit
    /**
     * The same list instance is handed to CalendarAdapter, so it is cleared and refilled in place,
     * never replaced.
     */
    private val dayList = arrayListOf<DayInfo>()
    /**
     * Shared, mutable position used by initDayList, nextMonth, preMonth and getMonthDay; each of
     * them moves it, so its value depends on the last call.
     */
    private val calendar = Calendar.getInstance()
    private var currentYear: Int = 0
    private var currentMonth: Int = 0
    private val thisYear = calendar.get(Calendar.YEAR)
    private val thisMonth = calendar.get(Calendar.MONTH)
    private val dotColorDefault = R.drawable.dot_primary_6dp

    //今天的日期
    private val thisDay = calendar.get(Calendar.DATE)

    //获取31日的月份
    private val day31 = arrayOf(1, 3, 5, 7, 8, 10, 12)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context) // 初始化操作
    }

    private fun init(context: Context) {
        // Taps on an already selected cell are ignored. Any exception inside the try is rethrown
        // with the listener message, including a missing match in resetList.
        adapter = CalendarAdapter(dayList, fun(info: DayInfo) {
            if (!info.select) {
                try {
                    if (info.year == currentYear && info.month == currentMonth) {
                        adapter!!.notifyDataSetChanged()
                    } else {
                        // With exchange off, an adjacent-month cell is still marked selected in
                        // the current grid.
                        if (itemForExchange) {
                            // A different year decides the direction on its own, so a January cell
                            // tapped while December is shown goes forward.
                            if (info.year == currentYear) {
                                if (info.month < currentMonth) {
                                    preMonth()
                                } else {
                                    nextMonth()
                                }
                            } else {
                                if (info.year > currentYear) {
                                    nextMonth()
                                } else {
                                    preMonth()
                                }
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                    // Runs after any month switch, so it matches the tapped day's format against
                    // the rebuilt list, where that day is now a current-month cell.
                    val selectItem = resetList(info)
                    listener(selectItem.format)
                } catch (e: Exception) {
                    throw RuntimeException("请先通过setItemClickListener初始化监听器！")
                }
            }
        })
        // Must follow the adapter assignment above, because initDayList ends with
        // adapter!!.notifyDataSetChanged().
        layoutManager = GridLayoutManager(context, 7)

        val today = calendar.get(Calendar.DATE)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        currentMonth = month
        currentYear = year
        initDayList(year, month, today)
    }

    /**
     * Clears every selection and marks all cells whose format equals the tapped one. It returns
     * the first match; [0] throws when nothing matches.
     */
    private fun resetList(selectIt: DayInfo): DayInfo {
        dayList.forEach {
            it.select = false
            if (it.format == selectIt.format) {
                it.select = true
            }
        }
        return dayList.filter { it.select }[0]
    }

    fun setItemClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setItemForExchange(exchange: Boolean) {
        this.itemForExchange = exchange
    }

    /**
     * Steps forward one month, wrapping December (11) to January (0) of the next year. It sets the
     * calendar to day 1 so that initDayList's DATE-only sets stay inside the new month.
     */
    fun nextMonth() {
        if (currentMonth == 11) {
            currentYear++
            currentMonth = 0
            calendar.set(currentYear, currentMonth, 1)
            initDayList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 0)
        } else {
            currentMonth++
            calendar.set(currentYear, currentMonth, 1)
            initDayList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 0)
        }
    }

    /**
     * Mirror of nextMonth: January (0) wraps to December (11) of the previous year.
     */
    fun preMonth() {
        if (currentMonth == 0) {
            currentYear--
            currentMonth = 11
            calendar.set(currentYear, currentMonth, 1)
            initDayList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 0)
        } else {
            currentMonth--
            calendar.set(currentYear, currentMonth, 1)
            initDayList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 0)
        }
    }

    /**
     * Only adds dots; dots already set stay until the next month rebuild resets them.
     */
    fun setDots(dots: List<String>) {
        dayList.forEach {
            if (dots.contains(it.format)) {
                it.dot = true
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Matches each record's day against a cell's format. Status 0, 1 or 2 picks pink, yellow or
     * blue, and any other value picks the default dot. This method does not notify the adapter, so
     * the change appears on the next rebind.
     */
    fun setDotsWithStatus(dots: List<CheckInRecord>) {
        dayList.forEach {
            val dot = it
            val date = dot.format
            dots.forEach {
                if (date == it.day) {
                    dot.dot = true
                    dot.dotResource = when (it.signStatus) {
                        0 -> R.drawable.dot_pink
                        1 -> R.drawable.dot_yellow
                        2 -> R.drawable.dot_blue
                        else -> dotColorDefault
                    }
                }
            }
        }
    }

    /**
     * currentMonth is 0-based, hence the +1.
     */
    fun getMonthTitle(): String {
        return (currentMonth + 1).toString() + "月 " + currentYear.toString() + "年"
    }

    fun getMonthTitle1(): String {
        return currentYear.toString() + "年" + (currentMonth + 1).toString() + "月 "
    }

    /**
     * The month is not zero-padded, so month index 2 gives "<year>-3", unlike the "yyyy-MM-dd"
     * cell formats.
     */
    fun getMonthStr(): String {
        return currentYear.toString() + "-" + (currentMonth + 1).toString()
    }

    fun getCurrentDate() {

    }

    //判断是否是闰年
    private fun isLeapYear(year: Int): Boolean {
        // Gregorian rule: every fourth year is a leap year, except century years not divisible by
        // 400.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)
    }

    /**
     * 返回当前月份的天数
     */
    private fun getMonthDay(month: Int): Int {
        // month is 0-based while day31 lists 1-based months, e.g. index 7 becomes 8 (August),
        // which has 31 days.
        val realMonth = month + 1
        if (day31.contains(realMonth)) {
            return 31
        } else if (realMonth == 2) {
            // The leap check reads the year from the shared calendar, not from a parameter, so the
            // calendar must already hold the intended year.
            return if (isLeapYear(calendar.get(Calendar.YEAR))) {
                29
            } else {
                28
            }
        }
        return 30
    }

    /**
     * Builds the grid: first the days of the month, then leading days of the previous month, then
     * trailing days of the next month. This relies on the calendar already pointing into the
     * target month, because the first loop changes only DATE.
     */
    private fun initDayList(year: Int, month: Int, today: Int) {
        dayList.clear()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        //填充当前月数据
        for (i in 1..getMonthDay(month)) {
            calendar.set(Calendar.DATE, i)
            if (i == thisDay && year == thisYear && month == thisMonth) {
                dayList.add(DayInfo(i, month, year, calendar.get(Calendar.DAY_OF_WEEK), false, dotColorDefault, 0, false, sdf.format(
                        Date(calendar.timeInMillis))))
            } else {
                dayList.add(DayInfo(i, month, year, calendar.get(Calendar.DAY_OF_WEEK), false, dotColorDefault, 0, false,
                        sdf.format(Date(calendar.timeInMillis))))
            }
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the grid's rows start on Sunday.
        val firstWeek = dayList[0].week
        val lastWeek = dayList[dayList.size - 1].week

        // Example: a month starting on Wednesday (4) needs 3 leading cells. If it ends on Saturday
        // (7), lastIndex is 0 and no trailing row is filled.
        var firstIndex = firstWeek - 1
        var lastIndex = 7 - lastWeek
        calendar.set(year, month, 1)
        //获取上一月份（月份取值0-11）
        val preMonth = if (month == 0) {
            11
        } else {
            month - 1
        }
        //获取上一月份的年份
        val preYear = if (month == 0) {
            year - 1
        } else {
            year
        }
        //填充首行上月数据
        if (firstIndex != 0) {
            for (i in 1..firstIndex) {
                // Each step inserts at index 0, so for a 30-day previous month, i = 1, 2, 3
                // inserts 30, 29, 28 and leaves 28, 29, 30 in order.
                calendar.set(preYear, preMonth,  getMonthDay(preMonth) - i + 1)
                dayList.add(0, DayInfo(calendar.get(Calendar.DATE), preMonth,preYear, calendar.get(Calendar.DAY_OF_WEEK), false, dotColorDefault, -1,false, sdf.format(
                        Date(calendar.timeInMillis))))
            }
        }
        calendar.set(year, month, 1)
        //下月
        val nextMonth = if (month == 11) {
            0
        } else {
            month + 1
        }
        val nextYear = if (month == 11) {
            year + 1
        } else {
            year
        }

        //填充尾行数据
        if (lastIndex != 0) {
            for (i in 1..lastIndex) {
                // Trailing cells are always days 1..lastIndex of the next month, marked current =
                // -1.
                calendar.set(nextYear, nextMonth, i)
                dayList.add(DayInfo(calendar.get(Calendar.DATE), nextMonth, nextYear, calendar.get(Calendar.DAY_OF_WEEK), false, dotColorDefault, -1, false, sdf.format(
                        Date(calendar.timeInMillis))))
            }
        }

        adapter!!.notifyDataSetChanged()

    }

    /**
     * current is 0 for days of the shown month and -1 for padding days. format ("yyyy-MM-dd") is
     * the key for selection, dots and the listener.
     */
    data class DayInfo(val day: Int, val month: Int, val year: Int, val week: Int, var dot: Boolean, var dotResource: Int, val current: Int, var select: Boolean, var format: String)

    class CalendarAdapter : RecyclerView.Adapter<CalendarAdapter.CalendarHolder> {
        /**
         * Today's date is captured once, when the adapter is created, and is used only to
         * highlight today.
         */
        private val mCalendar: Calendar = Calendar.getInstance()
        private val toYear = mCalendar.get(Calendar.YEAR)
        private val toMonth = mCalendar.get(Calendar.MONTH)
        private val toDay = mCalendar.get(Calendar.DATE)
        private val dayList: List<DayInfo>
        internal var listener: ((DayInfo) -> Unit)?

        constructor(dayList: List<DayInfo>, listener: (DayInfo) -> Unit) {
            this.listener = listener
            this.dayList = dayList
        }

        override fun getItemCount(): Int {
            return dayList.size
        }

        override fun onBindViewHolder(holder: CalendarHolder, position: Int) {
            holder.bindData(dayList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_day, parent, false)
            return CalendarHolder(itemView)
        }

        /**
         * Views are looked up again on every bind, and each bind sets a new click handler on the
         * reused item view.
         */
        inner class CalendarHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView)

            fun bindData(dayInfo: DayInfo) {
                itemView.findViewById<TextView>(R.id.tv_day).text = dayInfo.day.toString()
                //判断当前日期
                when (dayInfo.current) {
                    -1 -> {//非当月
                        itemView.findViewById<TextView>(R.id.tv_day).textColorResource = R.color.black_999
                        //隐藏dot
                        itemView.findViewById<View>(R.id.v_dot).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(R.id.tv_day).backgroundColor = Color.WHITE
                    }
                    0 -> {
                        itemView.findViewById<TextView>(R.id.tv_day).textColorResource = R.color.black_333
                        // The selected style wins over the today style. Today keeps a white
                        // background but uses the wordDefault text colour.
                        if (dayInfo.select) {
                            itemView.findViewById<TextView>(R.id.tv_day).backgroundResource = R.drawable.bg_circle_primary
                            itemView.findViewById<TextView>(R.id.tv_day).textColorResource = R.color.wordDefault
                        } else if (dayInfo.day == toDay && dayInfo.month == toMonth && dayInfo.year == toYear) {
                            itemView.findViewById<TextView>(R.id.tv_day).backgroundColor = Color.WHITE
                            itemView.findViewById<TextView>(R.id.tv_day).textColorResource = R.color.wordDefault
                        }else{
                            itemView.findViewById<TextView>(R.id.tv_day).backgroundColor = Color.WHITE
                            itemView.findViewById<TextView>(R.id.tv_day).textColorResource = R.color.black_333
                        }

                        if (dayInfo.dot) {
                            itemView.findViewById<View>(R.id.v_dot).setBackgroundResource(dayInfo.dotResource)
                            itemView.findViewById<View>(R.id.v_dot).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<View>(R.id.v_dot).visibility = View.INVISIBLE
                        }
                    }
                    else -> {//非当月
                        itemView.findViewById<TextView>(R.id.tv_day).textColorResource = R.color.black_999
                        //隐藏dot
                        itemView.findViewById<View>(R.id.v_dot).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(R.id.tv_day).backgroundColor = Color.WHITE
                    }
                }
                //绑定监听器
                if (listener != null) {
                    // Anko's coroutine onClick runs the handler on the main dispatcher. The
                    // handler captures this bind's dayInfo.
                    itemView.onClick {
                        listener!!(dayInfo)
                    }
                }
            }
        }
    }
}
