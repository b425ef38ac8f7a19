/*
 * Drives the weekly lessons, cookbook and invite binding screens from the home grid, reusing
 * StyleTest's row and title and TestApp's sign-in and navigation. Lessons are reached by picking a
 * class, then read through the calendar's month pages and a lessons list whose adapter tapDay
 * watches for replacement on each load. Cookbook checks read the day fragments of a seven-page
 * pager, and cookDay waits until a page shows meals or its empty message. Dates are computed from
 * the current day, so the checked months and weekdays move with the clock.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.StyleTest.row;
import static com.fendaria.edu.teacher.StyleTest.title;
import static com.fendaria.edu.teacher.TestApp.find;
import static com.fendaria.edu.teacher.TestApp.grid;
import static com.fendaria.edu.teacher.TestApp.main;
import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.view.activity.ClassListActivity;
import com.fendaria.edu.teacher.view.activity.CookBookActivity;
import com.fendaria.edu.teacher.view.activity.InviteBindingActivity;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weekly lessons, cookbook, invite binding. */
@RunWith(RobolectricTestRunner.class)
public class WeekTest {

    /** Home grid 本周课程, then the class at row i (0 大一班, 1 中一班). */
    static Activity lessons(int i, String className) throws Exception {
        // Grid entry 6 first opens a class chooser; tapping row i there opens that class's lesson
        // list.
        Activity select = grid(main(), 6);
        assertEquals("本周课程", title(select));
        RecyclerView classes = select.findViewById(R.id.class_recycler_view);
        // The name check keeps the row index and the class the caller expects in step.
        assertEquals(className, text(row(classes, i), R.id.tv_class_name));
        row(classes, i).performClick();
        Activity list = TestApp.next(select, 2000);
        assertTrue(list instanceof ClassListActivity);
        return list;
    }

    /** The calendar's cell for day d, once its month page is in the pager. */
    static TextView day(Activity list, LocalDate d) {
        View calendar = list.findViewById(R.id.calendarView);
        assertTrue(TestApp.waitUntil(() -> {
            // Advances the main looper clock by 20 ms on each poll, so the pager can lay out the
            // month's page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // TestApp.day matches the page whose tag is year*12 + month - 1, so month 3 of year Y
            // gives 12*Y + 2. Within that page it finds the TextView showing the day number.
            return TestApp.day(calendar, d) != null;
        }));
        return TestApp.day(calendar, d);
    }

    static String month(LocalDate d) {
        // Month 3 of year Y reads "3月 Y年", with the month unpadded, as the month header shows it.
        return d.getMonthValue() + "月 " + d.getYear() + "年";
    }

    /** Taps day d (none: today's first load) and waits for its lessons (a new list) or the empty message. */
    static void tapDay(Activity list, LocalDate d) {
        RecyclerView rows = list.findViewById(R.id.lessons);
        View empty = list.findViewById(R.id.tv_class_empty);
        // With d null there is no earlier adapter, so the first adapter set or the empty message
        // ends the wait.
        Object before = d == null ? null : rows.getAdapter();
        // If the empty message already shows, its visibility proves nothing new, so only a
        // different adapter ends the wait.
        boolean wasEmpty = d != null && empty.getVisibility() == View.VISIBLE;
        if (d != null) day(list, d).performClick();
        // The check compares adapter identity, not contents, so a load is detected only if it sets
        // a new adapter.
        assertTrue(TestApp.waitUntil(() -> rows.getAdapter() != before || !wasEmpty && empty.getVisibility() == View.VISIBLE));
    }

    @Test
    public void weeklyLessonsListTheTappedDaysLessons() throws Exception {
        Activity list = lessons(0, "大一班");
        assertEquals("班级课程", title(list));
        LocalDate today = LocalDate.now();
        assertEquals(month(today), text(list, R.id.tv_month_title));
        tapDay(list, null); // today's lessons land
        RecyclerView rows = list.findViewById(R.id.lessons);
        assertEquals(View.VISIBLE, rows.getVisibility()); // 大一班 has lessons every day

        list.findViewById(R.id.btn_next_month).performClick();
        // The second Monday falls on day 8 to 14, so it never coincides with day 1, which carries
        // the selection ring after a month change.
        LocalDate monday = today.plusMonths(1).with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.MONDAY));
        assertEquals(month(monday), text(list, R.id.tv_month_title));
        tapDay(list, monday);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("08:30\n~\n09:00", text(row(rows, 0), R.id.tv_lesson_time));
        assertEquals("晨间活动", text(row(rows, 0), R.id.tv_lesson_name));
        assertEquals("老师：张伟", text(row(rows, 0), R.id.tv_lesson_teacher));
        assertEquals("绘本阅读", text(row(rows, 2), R.id.tv_lesson_name));
    }

    @Test
    public void lessonDaysAreMarkedAndADayWithoutLessonsShowsEmpty() throws Exception {
        Activity list = lessons(1, "中一班"); // 中一班 has no weekend lessons
        tapDay(list, null);
        list.findViewById(R.id.btn_next_month).performClick();
        LocalDate next = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        // second ones: day 1 carries the selection ring
        LocalDate saturday = next.with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SATURDAY));
        LocalDate monday = next.with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.MONDAY));
        // Days with lessons get a background marker once the month's lessons load, so the wait
        // covers that load; the Saturday without lessons keeps a null background.
        assertTrue(TestApp.waitUntil(() -> day(list, monday).getBackground() != null));
        assertNull(day(list, saturday).getBackground());

        tapDay(list, monday);
        assertEquals("数学游戏", text(row(list.findViewById(R.id.lessons), 2), R.id.tv_lesson_name));
        tapDay(list, saturday);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_class_empty).getVisibility());
        // A day without lessons hides the list as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.lessons).getVisibility());

        list.findViewById(R.id.btn_pre_month).performClick();
        // One step back from the next month returns to the current month.
        assertEquals(month(LocalDate.now()), text(list, R.id.tv_month_title));
    }

    /** The day page of tab i, once its meals or its empty message show. */
    static View cookDay(Activity book, int i) {
        ViewPager pager = book.findViewById(R.id.viewPager);
        // Takes tab i's fragment from the pager adapter and reads its view, which is null until
        // the fragment has created it; hence the assertNotNull.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        assertNotNull(page);
        // tv_type_1 stays empty until the day's meals bind, so the wait ends when it has text or
        // when the empty layout shows.
        assertTrue(TestApp.waitUntil(() -> !text(page, R.id.tv_type_1).isEmpty()
                || page.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE));
        return page;
    }

    static void tab(Activity book, int i) {
        // The TabLayout's first child is the strip holding one view per tab, so its child i is tab
        // i.
        TabLayout tabs = book.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
    }

    /**
     * Fields are zero-padded: month 3, day 5 of year Y prints "Y年03月05日".
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    @Test
    public void cookbookOpensOnTodayAndMovesByWeek() throws Exception {
        Activity book = grid(main(), 7);
        assertTrue(book instanceof CookBookActivity);
        assertEquals("今日食谱", title(book));
        LocalDate today = LocalDate.now();
        ViewPager pager = book.findViewById(R.id.viewPager);
        assertEquals(7, pager.getAdapter().getCount());
        // getValue runs from 1 for Monday to 7 for Sunday, so Monday opens page 0 and Sunday page
        // 6.
        assertEquals(today.getDayOfWeek().getValue() - 1, pager.getCurrentItem());
        assertEquals(today.format(SHOWN), text(book, R.id.tv_current_day));
        assertEquals("午餐", text(cookDay(book, pager.getCurrentItem()), R.id.tv_type_3));

        tab(book, 0);
        // with(MONDAY) stays inside the same Monday-to-Sunday week, so on a Sunday it gives the
        // Monday six days earlier.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        assertEquals(monday.format(SHOWN), text(book, R.id.tv_current_day));
        assertTrue(TestApp.waitUntil(() -> "小米粥、鸡蛋、奶香馒头".equals(text(cookDay(book, 0), R.id.tv_content_1))));
        assertEquals("早餐", text(cookDay(book, 0), R.id.tv_type_1));
        assertEquals("晚餐", text(cookDay(book, 0), R.id.tv_type_5));

        book.findViewById(R.id.tv_pre_week).performClick();
        assertEquals(monday.minusWeeks(1).format(SHOWN), text(book, R.id.tv_current_day));
        book.findViewById(R.id.tv_next_week).performClick();
        book.findViewById(R.id.tv_next_week).performClick();
        // Two forward taps from the previous week land one week after the current one.
        assertEquals(monday.plusWeeks(1).format(SHOWN), text(book, R.id.tv_current_day));
        // The server's Monday menu for the following week is the same, so page 0 shows the same
        // text.
        assertEquals("小米粥、鸡蛋、奶香馒头", text(cookDay(book, 0), R.id.tv_content_1));
    }

    @Test
    public void cookbookShowsNoMenuForADayWithoutMeals() throws Exception {
        MainActivity main = main();
        // The greeting shows that the home reply has landed before the campus is switched below.
        assertTrue(TestApp.waitUntil(() -> text(main, R.id.tv_greed).startsWith("王丽老师")));
        // 西校区 (as 切换校区 makes it the session's campus) has menus on Mon, Wed and Fri only
        ApiManager.getApiService().getHomeIndex(ApiManager.generalRequestBody(
                Collections.<String, Object>singletonMap("campus_id", "c2"))).blockingFirst();
        // The call above blocks until it finishes, so the cookbook opens with the second campus in
        // effect.
        Activity book = grid(main, 7);
        tab(book, 1);
        View tuesday = cookDay(book, 1);
        assertEquals("今日没有食谱", text(tuesday, R.id.tv_empty_msg));
        // On a day without meals, the meals layout is GONE, not just emptied.
        assertEquals(View.GONE, tuesday.findViewById(R.id.layout_cook_book).getVisibility());
        tab(book, 2);
        // Tab 2 is Wednesday, which has a menu on that campus.
        assertTrue(TestApp.waitUntil(() -> "牛奶、三明治".equals(text(cookDay(book, 2), R.id.tv_content_1))));
    }

    @Test
    public void inviteBindingShowsItsTitleAndGoesBack() throws Exception {
        Activity invite = grid(main(), 5);
        assertTrue(invite instanceof InviteBindingActivity);
        assertEquals("邀请绑定", title(invite));
        // the toolbar's back arrow
        find(invite.findViewById(R.id.toolBar), ImageButton.class).performClick();
        // isFinishing shows that the tap called finish; the activity has not been destroyed yet.
        assertTrue(invite.isFinishing());
    }
}
