// Stand-in for haibin CalendarView: a paged month grid (a ViewPager of months within a range, weeks from
// Sunday) that marks scheme days, selects a day on tap and reports selections and month changes.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String WEEK = "日一二三四五六";
    private static final int TEXT = 0xFF333333;

    private final int curYear, curMonth, curDay;
    /** Months are counted as year * 12 + (month - 1). */
    private int minIndex = 1971 * 12;
    private int maxIndex = 2055 * 12 + 11;
    private int shownIndex;
    private int selYear, selMonth, selDay;
    private final SparseArray<Calendar> schemes = new SparseArray<>();
    private final ViewPager pager;
    private final float density;
    private boolean silent;
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangeListener monthChangeListener;

    /**
     * Reads none of the library's XML attributes (month view class, colours, range, week start);
     * the grid, colours and Sunday start here are fixed in code.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = getResources().getDisplayMetrics().density;
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = selYear = today.get(java.util.Calendar.YEAR);
        curMonth = selMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = selDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        shownIndex = curYear * 12 + curMonth - 1;

        LinearLayout week = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView tv = cell(context);
            tv.setText(String.valueOf(WEEK.charAt(i)));
            tv.setTextColor(0xFF999999);
            week.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, dp(30)));

        pager = new ViewPager(context);
        pager.setAdapter(new MonthAdapter());
        pager.setCurrentItem(shownIndex - minIndex, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!silent) {
                    showMonth(minIndex + position);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40) * 6));
    }

    /** Registering reports the selected day (today at first) right away. */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
        // A null listener throws here, while the library returns early when no listener is set.
        listener.onDateSelected(selected(), false);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public Calendar getSelectedCalendar() {
        return selected();
    }

    /** Limits paging to minYear-minYearMonth .. maxYear-maxYearMonth (a month of 0 is the December before). */
    public void setRange(int minYear, int minYearMonth, int maxYear, int maxYearMonth) {
        minIndex = minYear * 12 + minYearMonth - 1;
        maxIndex = maxYear * 12 + maxYearMonth - 1;
        int target = Math.max(minIndex, Math.min(maxIndex, shownIndex));
        silent = true;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(target - minIndex, false);
        silent = false;
        showMonth(target);
    }

    /** Selects the given day and pages to its month; days outside the range are ignored. */
    public void scrollToCalendar(int year, int month, int day) {
        int index = year * 12 + month - 1;
        if (index < minIndex || index > maxIndex) {
            return;
        }
        selYear = year;
        selMonth = month;
        selDay = day;
        if (index == shownIndex) {
            refresh();
            fireSelected(false);
        } else {
            pager.setCurrentItem(index - minIndex, false);
        }
    }

    public void scrollToPre() {
        if (shownIndex > minIndex) {
            pager.setCurrentItem(shownIndex - minIndex - 1, true);
        }
    }

    public void scrollToNext() {
        if (shownIndex < maxIndex) {
            pager.setCurrentItem(shownIndex - minIndex + 1, true);
        }
    }

    /** Replaces every mark with the given days. */
    public void setSchemeDate(List<Calendar> dates) {
        schemes.clear();
        for (Calendar c : dates) {
            schemes.put(key(c.getYear(), c.getMonth(), c.getDay()), c);
        }
        refresh();
    }

    private void showMonth(int index) {
        if (index == shownIndex) {
            return;
        }
        shownIndex = index;
        int year = index / 12;
        int month = index % 12 + 1;
        if (selYear != year || selMonth != month) {
            selYear = year;
            selMonth = month;
            selDay = year == curYear && month == curMonth ? curDay : 1;
        }
        refresh();
        // the day first, so a month listener that reloads marks sees the new month already selected
        fireSelected(false);
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
        refresh();
        fireSelected(true);
    }

    private void fireSelected(boolean isClick) {
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(selected(), isClick);
        }
    }

    private Calendar selected() {
        Calendar c = new Calendar();
        c.setYear(selYear);
        c.setMonth(selMonth);
        c.setDay(selDay);
        return c;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private void refresh() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            fill((LinearLayout) page, (Integer) page.getTag());
        }
    }

    private void fill(LinearLayout page, int index) {
        final int year = index / 12;
        final int month = index % 12 + 1;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            TextView tv = (TextView) ((LinearLayout) page.getChildAt(i / 7)).getChildAt(i % 7);
            final int day = i - offset + 1;
            if (day < 1 || day > days) {
                tv.setText("");
                tv.setOnClickListener(null);
                tv.setClickable(false);
                tv.setBackground(null);
                continue;
            }
            tv.setText(String.valueOf(day));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(year, month, day);
                }
            });
            Calendar scheme = schemes.get(key(year, month, day));
            boolean isSelected = year == selYear && month == selMonth && day == selDay;
            tv.setTypeface(null, year == curYear && month == curMonth && day == curDay ? Typeface.BOLD : Typeface.NORMAL);
            tv.setTextColor(scheme != null ? Color.WHITE : TEXT);
            if (scheme == null && !isSelected) {
                tv.setBackground(null);
            } else {
                // a mark is a filled rounded box in its scheme colour, the selected day gets a dark ring
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(dp(8));
                shape.setColor(scheme != null ? scheme.getSchemeColor() : Color.TRANSPARENT);
                if (isSelected) {
                    shape.setStroke(dp(2), TEXT);
                }
                tv.setBackground(new InsetDrawable(shape, dp(3)));
            }
        }
    }

    private TextView cell(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return maxIndex - minIndex + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(VERTICAL);
            for (int r = 0; r < 6; r++) {
                LinearLayout row = new LinearLayout(getContext());
                for (int c = 0; c < 7; c++) {
                    row.addView(cell(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
                page.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            page.setTag(minIndex + position);
            fill(page, minIndex + position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
