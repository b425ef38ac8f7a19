/*
 * Robolectric tests for the leave and attendance screens reached from the home grid: the hub with
 * the class's day list and the teacher's own attendance tab, a baby's calendar and day detail,
 * leave and early check-in approvals, repair check-in and the leave application form. Each test
 * first picks a class from home through selectClass, then reopens grid entry 2 to reach the hub
 * through openHub, keeping the MainActivity in the main field. The view helpers find rows by the
 * student name shown, read statuses and joined detail texts, and turn date wheels or calendar
 * cells relative to today, so expected values come from day(offset) rather than fixed dates. Some
 * tests change server data through TestApp.db() or read it back through ApiManager.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.click;
import static com.fendaria.edu.teacher.TestApp.find;
import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.domain.HomeIndex;
import com.fendaria.edu.teacher.domain.NoticeData;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.view.activity.BabyCheckInActivity;
import com.fendaria.edu.teacher.view.activity.LeaveAndCheckActivity;
import com.fendaria.edu.teacher.view.activity.LeaveApplyActivity;
import com.fendaria.edu.teacher.view.activity.RepairCheckInActivity;
import com.fendaria.edu.teacher.view.fragment.CheckInFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Leave and attendance (请假考勤): the hub, the class's day, one baby, approvals, repair, own attendance, leave. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * The yyyy-MM-dd form matches both the dates the screens show and the day extras they pass,
     * since assertions compare them directly.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Set by selectClass; the banner test reads its views, and hubFromHomeGridAndWithoutClass
     * builds an intent from it.
     */
    private MainActivity main;

    @Test
    public void hubFromHomeGridAndWithoutClass() throws Exception {
        LeaveAndCheckActivity hub = openHub();
        TabLayout tabs = hub.findViewById(R.id.leave_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("班级考勤", tabs.getTabAt(0).getText());
        assertEquals("我的考勤", tabs.getTabAt(1).getText());
        click(hub.findViewById(R.id.toolbar_right_textBtn));
        // The toolbar's right button opens the leave application.
        assertTrue(TestApp.next(hub, 2000) instanceof LeaveApplyActivity);

        // no class (SelectBabyClassActivity with an empty list): only the own attendance
        LeaveAndCheckActivity own = TestApp.start(LeaveAndCheckActivity.class,
                new Intent(main, LeaveAndCheckActivity.class).putExtra("class_id", ""));
        tabs = own.findViewById(R.id.leave_tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("我的考勤", tabs.getTabAt(0).getText());
    }

    @Test
    public void classDayWithDatePicker() throws Exception {
        LeaveAndCheckActivity hub = openHub();
        TextView date = hub.findViewById(R.id.tv_cur_date);
        // The hub opens on today.
        assertEquals(day(0), date.getText().toString());
        assertEquals("已签到", status(hub, "张小明"));
        assertEquals("请假(待审核)", status(hub, "李小红"));
        assertEquals("早打卡申请", status(hub, "王小刚"));
        assertEquals("迟到", status(hub, "赵小雨"));
        // the count is of the babies not signed in (neither 已签到 nor 补勤), and its label says so
        assertEquals("3/5", text(hub, R.id.tv_count));
        // The count's label is found by its text inside the count view's parent.
        assertNotNull(find((View) hub.findViewById(R.id.tv_count).getParent(), "未签到 "));

        // a wheel turned, then 取消: the day shown stays the day the list works on
        click(hub.findViewById(R.id.rl_rili));
        // The wheels are turned but not confirmed, so the chosen day must not be applied.
        pick(hub, -2);
        click(hub.findViewById(R.id.btnCancel));
        click(hub.findViewById(R.id.btn_repair_check));
        // Repair check-in passes the hub's day as the day extra; after the cancel it must still be
        // today.
        assertEquals(day(0), AddressTest.started(hub).getStringExtra("day"));

        // the picker reloads the chosen day
        click(hub.findViewById(R.id.rl_rili));
        pick(hub, -1);
        click(hub.findViewById(R.id.btnSubmit));
        // 李小红 reads 早退 on yesterday's data, so waiting for that status shows the reload has
        // finished.
        assertTrue(TestApp.waitUntil(() -> "早退".equals(status(hub, "李小红"))));
        assertEquals(day(-1), date.getText().toString());
        assertEquals("请假(待审核)", status(hub, "王小刚"));
        assertEquals("缺勤", status(hub, "赵小雨"));
        assertEquals("早打卡失效", status(hub, "刘小天"));
        assertEquals(View.VISIBLE, row(hub, "刘小天").findViewById(R.id.img_clock_failure).getVisibility());
        // Once confirmed, the picker is no longer in the layout.
        assertNull(hub.findViewById(R.id.btnSubmit));

        click(row(hub, "张小明"));
        Intent baby = shadowOf(hub).getNextStartedActivity();
        assertEquals(BabyCheckInActivity.class.getName(), baby.getComponent().getClassName());
        // The baby screen receives the student id as bean and the hub's chosen day as date.
        assertEquals("s1", baby.getStringExtra("bean"));
        assertEquals(day(-1), baby.getStringExtra("date"));

        click(hub.findViewById(R.id.btn_repair_check));
        Intent repair = shadowOf(hub).getNextStartedActivity();
        assertEquals(RepairCheckInActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals(day(-1), repair.getStringExtra("day"));

        // The started-activity queue is drained so the next check sees only what the last click
        // started.
        while (shadowOf(hub).getNextStartedActivity() != null) {
            // earlier starts (MainActivity's permission request)
        }
        for (Object fragment : hub.getSupportFragmentManager().getFragments()) {
            // Blanking CheckInFragment's currentDateStr makes the repair click meet an invalid
            // date: it toasts 日期格式不合法 and starts nothing.
            if (fragment instanceof CheckInFragment) ReflectionHelpers.setField(fragment, "currentDateStr", "");
        }
        click(hub.findViewById(R.id.btn_repair_check));
        assertEquals("日期格式不合法", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    // rows scrolled away and bound again to other babies: only a request's row keeps its tap and background
    @Test
    public void recycledRowsKeepNoRequestLook() throws Exception {
        LeaveAndCheckActivity hub = openHub();
        // Twelve copies of student s1, with ids s90 to s911, each get an early check-in request
        // copied from the first stored one, so every added baby shows 早打卡申请.
        JsonArray students = TestApp.db().getAsJsonArray("students");
        JsonArray early = TestApp.db().getAsJsonArray("earlyCheckins");
        for (int i = 0; i < 12; i++) {
            JsonObject baby = TestApp.storedRow("students", "s1").deepCopy();
            baby.addProperty("id", "s9" + i);
            baby.addProperty("name", "宝宝" + i);
            students.add(baby);
            JsonObject request = early.get(0).getAsJsonObject().deepCopy();
            request.addProperty("studentId", "s9" + i);
            early.add(request);
        }
        // The pull reloads the list from the changed data: 5 + 12 = 17 rows.
        TestApp.pull(hub.findViewById(R.id.swiperefreshlayout));
        RecyclerView list = hub.findViewById(R.id.recyclerview);
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 17));
        // Scrolling to the end and back makes the RecyclerView rebind recycled rows to other
        // babies; after each scroll every attached row is checked.
        for (int end : new int[]{16, 0}) {
            TestApp.row(list, end);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView status = list.getChildAt(i).findViewById(R.id.tv_status);
                boolean request = "早打卡申请".equals(status.getText().toString());
                // A status must carry a click listener and a background exactly when it shows a
                // request, so a reused row has to lose both.
                assertEquals(request, status.hasOnClickListeners());
                assertEquals(request, status.getBackground() != null);
            }
        }
    }

    @Test
    public void approveEarlyCheckInFromBanner() throws Exception {
        selectClass();
        TextView banner = main.findViewById(R.id.ahead_into_kindergarten);
        // The home banner names the pending early check-in request once the home data has loaded.
        assertTrue(TestApp.waitUntil(() -> "王小刚申请07:20提前入园".equals(banner.getText().toString())));
        click(main.findViewById(R.id.baoba_ahead_into_kindergarten));
        Activity hub = TestApp.next(main, 2000);
        assertTrue(TestApp.waitUntil(() -> status(hub, "王小刚") != null));
        assertEquals("早打卡申请", status(hub, "王小刚"));

        // Tapping a request's status approves it, and the row then reads 早打卡同意.
        click(row(hub, "王小刚").findViewById(R.id.tv_status));
        assertTrue(TestApp.waitUntil(() -> "早打卡同意".equals(status(hub, "王小刚"))));
        Map<String, Object> q = new HashMap<>();
        q.put("campus_id", "c1");
        // The home index for campus c1 is read back to check that the approved request no longer
        // appears among its notices.
        HomeIndex home = ApiManager.getApiService().getHomeIndex(ApiManager.generalRequestBody(q)).blockingFirst().getBody();
        for (NoticeData n : home.getNoticeData()) {
            assertFalse("王小刚".equals(n.getStudentName()));
        }
    }

    @Test
    public void babyCalendarAndDayDetail() throws Exception {
        BabyCheckInActivity baby = openBaby("李小红");
        // 李小红's day detail loads after the screen opens; 待审核 marks the pending leave.
        assertTrue(TestApp.waitUntil(() -> detail(baby).contains("待审核")));
        assertTrue(detail(baby).contains("请假事假\n" + day(0) + " 08:00 ~ " + day(0) + " 17:00\n原因：家里有事"));
        assertEquals(View.VISIBLE, baby.findViewById(R.id.ll_agree).getVisibility());
        CalendarView calendar = baby.findViewById(R.id.calendarView);
        // White cell text marks a day with a record, which the last check of this test also relies
        // on.
        assertTrue(TestApp.waitUntil(() -> cell(calendar, 0).getCurrentTextColor() == Color.WHITE));

        // another day: its check-in photo rows
        tap(calendar, -1);
        // Yesterday has check-in rows, 入园08:00 and 离园15:30, and no approval buttons.
        assertTrue(TestApp.waitUntil(() -> detail(baby).contains("离园15:30")));
        assertTrue(detail(baby).contains("入园08:00"));
        assertEquals(View.GONE, baby.findViewById(R.id.ll_agree).getVisibility());

        // An intent carrying only a bean, with no date extra, makes the screen toast 学生数据异常.
        TestApp.start(BabyCheckInActivity.class, new Intent(baby, BabyCheckInActivity.class).putExtra("bean", "s2"));
        assertEquals("学生数据异常", ShadowToast.getTextOfLatestToast());

        // last month's record (张小明 came 30 days ago) is marked in last month
        CalendarView months = openBaby("张小明").findViewById(R.id.calendarView);
        LocalDate before = LocalDate.now().minusDays(30);
        // When thirty days back falls in the previous month, the calendar is paged back once
        // before the cell is looked up.
        if (before.getMonthValue() != LocalDate.now().getMonthValue()) months.scrollToPre();
        assertTrue(TestApp.waitUntil(() -> TestApp.day(months, before).getCurrentTextColor() == Color.WHITE));
    }

    @Test
    public void leaveApprovalDialog() throws Exception {
        // opened from the hub on yesterday; today, tapped in the calendar, is the day approved and reloaded
        LeaveAndCheckActivity hub = openHub();
        click(hub.findViewById(R.id.rl_rili));
        pick(hub, -1);
        click(hub.findViewById(R.id.btnSubmit));
        assertTrue(TestApp.waitUntil(() -> "早退".equals(status(hub, "李小红"))));
        // The baby screen opens on the hub's day, yesterday, so today has to be tapped to reach
        // the pending leave.
        click(row(hub, "李小红"));
        BabyCheckInActivity baby = (BabyCheckInActivity) TestApp.next(hub, 2000);
        tap(baby.findViewById(R.id.calendarView), 0);
        assertTrue(TestApp.waitUntil(() -> detail(baby).contains("待审核")));

        // an empty reason closes the dialog and sends nothing
        Dialog dialog = approval(baby, R.id.tv_agree, "同意请假");
        click(dialog.findViewById(R.id.btn_submit));
        // idle lets the dialog close before it is checked.
        TestApp.idle(300);
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The server's message ids for s2 today are still only 12, so the empty submit sent
        // nothing.
        assertEquals(Collections.singletonList("12"), babyDetail("s2", day(0)).getMessageId());

        dialog = approval(baby, R.id.tv_disagree, "不同意请假");
        ((EditText) dialog.findViewById(R.id.et_content)).setText("请电话联系");
        click(dialog.findViewById(R.id.btn_submit));
        assertTrue(TestApp.waitUntil(() -> "批复成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a refusal the detail shows 已拒绝 with the reply, and the agree and refuse row is
        // hidden.
        assertTrue(TestApp.waitUntil(() -> detail(baby).contains("已拒绝\n回复：请电话联系")));
        assertEquals(View.GONE, baby.findViewById(R.id.ll_agree).getVisibility());
    }

    @Test
    public void repairCheckIn() throws Exception {
        LeaveAndCheckActivity hub = openHub();
        click(hub.findViewById(R.id.btn_repair_check));
        Activity repair = TestApp.next(hub, 2000);
        // The repair screen is dated on the hub's day.
        assertEquals(day(0), text(repair, R.id.tv_date));
        RecyclerView list = repair.findViewById(R.id.recyclerview);
        // Two babies are offered for repair.
        assertTrue(TestApp.waitUntil(() -> list.getChildCount() == 2));
        View button = repair.findViewById(R.id.btn_repair_check);
        // The submit button stays hidden until a checkbox is ticked and hides again when the last
        // one is unticked.
        assertEquals(View.GONE, button.getVisibility());

        click(row(repair, "李小红").findViewById(R.id.cb_check));
        assertEquals(View.VISIBLE, button.getVisibility());
        click(row(repair, "李小红").findViewById(R.id.cb_check));
        assertEquals(View.GONE, button.getVisibility());
        click(row(repair, "王小刚").findViewById(R.id.cb_check));
        assertEquals(View.VISIBLE, button.getVisibility());

        click(button);
        assertTrue(TestApp.waitUntil(() -> "补考勤成功".equals(ShadowToast.getTextOfLatestToast())));
        // Success toasts and closes the screen; the hub then reloads with 王小刚 as 补勤 and the count
        // down from 3/5 to 2/5.
        assertTrue(repair.isFinishing());
        assertTrue(TestApp.waitUntil(() -> "补勤".equals(status(hub, "王小刚"))));
        assertEquals("请假(待审核)", status(hub, "李小红"));
        assertEquals("2/5", text(hub, R.id.tv_count));
    }

    @Test
    public void ownAttendanceCalendar() throws Exception {
        LeaveAndCheckActivity hub = openHub();
        ((TabLayout) hub.findViewById(R.id.leave_tablayout)).getTabAt(1).select();
        // The own tab loads today's records first.
        assertTrue(TestApp.waitUntil(() -> detail(hub).contains("签到07:40")));
        CalendarView calendar = hub.findViewById(R.id.calendarView);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1 in the year-and-month header.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(hub, R.id.tv_date));
        assertEquals(Color.WHITE, cell(calendar, 0).getCurrentTextColor());

        // a leave day
        tap(calendar, -3);
        assertTrue(TestApp.waitUntil(() -> detail(hub).contains("原因：参加培训")));
        assertTrue(detail(hub).contains("已同意"));

        // a day without records says so
        tap(calendar, -5);
        // A day without records leaves the detail empty and shows tv_empty.
        assertTrue(TestApp.waitUntil(() -> detail(hub).isEmpty()));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void applyForLeave() throws Exception {
        LeaveAndCheckActivity hub = openHub();
        assertTrue(TestApp.waitUntil(() -> detail(hub).contains("签到07:40")));
        click(hub.findViewById(R.id.toolbar_right_textBtn));
        Activity apply = TestApp.next(hub, 2000);
        View submit = apply.findViewById(R.id.btn_submit);

        click(submit);
        // Submit checks the fields in order (type, start time, end time, reason), each with its
        // own toast.
        assertEquals("没有选择请假类型", ShadowToast.getTextOfLatestToast());
        click(apply.findViewById(R.id.ll_type));
        Dialog sheet = null;
        // The last BottomSheetDialog shown is the type picker.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BottomSheetDialog) sheet = d;
        }
        click(sheet.findViewById(R.id.tv_1));
        assertEquals("事假", text(apply, R.id.tv_type));
        // The button becomes enabled only once every field, the reason last, is filled.
        assertFalse(submit.isEnabled());
        click(submit);
        assertEquals("没有选择开始时间", ShadowToast.getTextOfLatestToast());

        click(apply.findViewById(R.id.ll_start));
        // Confirming the start picker without turning it takes its preset, a time today.
        click(apply.findViewById(R.id.btnSubmit));
        String start = text(apply, R.id.tv_start);
        assertTrue(start.startsWith(day(0) + " "));
        click(submit);
        assertEquals("没有选择结束时间", ShadowToast.getTextOfLatestToast());

        click(apply.findViewById(R.id.ll_end));
        pick(apply, 1);
        click(apply.findViewById(R.id.btnSubmit));
        // The first ten characters of start are the yyyy-MM-dd date, so day(1) +
        // start.substring(10) is tomorrow at the same time of day.
        assertEquals(day(1) + start.substring(10), text(apply, R.id.tv_end));
        click(submit);
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.et_mark)).setText("孩子生病");
        assertTrue(submit.isEnabled());
        click(submit);
        // A successful application toasts 申请成功 and closes the form.
        assertTrue(TestApp.waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(apply.isFinishing());
        // LeaveEvent: the own attendance shows the new leave
        assertTrue(TestApp.waitUntil(() -> detail(hub).contains("原因：孩子生病\n待审核")));
    }

    // ---- the chain from the app's start ----

    /** Home, 请假考勤 without a class: pick 大一班, which comes back to the home page. */
    private void selectClass() throws Exception {
        // Grid entry 2 (请假考勤) first asks for a class; pickClass chooses 大一班, and the flow returns
        // to home.
        main = TestApp.main();
        TestApp.pickClass(main, TestApp.grid(main, 2));
    }

    /** Then 请假考勤 again: the hub, its class list loaded. */
    private LeaveAndCheckActivity openHub() throws Exception {
        selectClass();
        // With a class chosen, the same grid entry opens the hub.
        LeaveAndCheckActivity hub = (LeaveAndCheckActivity) TestApp.grid(main, 2);
        // 刘小天's row appearing shows the class list has loaded.
        assertTrue(TestApp.waitUntil(() -> status(hub, "刘小天") != null));
        return hub;
    }

    private BabyCheckInActivity openBaby(String name) throws Exception {
        LeaveAndCheckActivity hub = openHub();
        click(row(hub, name));
        return (BabyCheckInActivity) TestApp.next(hub, 2000);
    }

    private static Dialog approval(FragmentActivity a, int button, String title) {
        click(a.findViewById(button));
        // The agree and refuse buttons show DialogFragments tagged agreeDialog and disAgreeDialog;
        // the fragment is found by tag to reach its Dialog.
        String tag = button == R.id.tv_agree ? "agreeDialog" : "disAgreeDialog";
        Dialog dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        return dialog;
    }

    private static SignDetail babyDetail(String id, String day) {
        Map<String, Object> q = new HashMap<>();
        q.put("id", id);
        q.put("day", day);
        // Reads a baby's day detail straight from the server and blocks for the reply, so a test
        // can check what an action sent.
        return ApiManager.getApiService().babyCheckInDetail(ApiManager.generalRequestBody(q)).blockingFirst().getBody();
    }

    // ---- views ----

    private static String day(int offset) {
        // Calendar.add rolls over month and year ends; offset -1 on the 1st gives the last day of
        // the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return DAY.format(c.getTime());
    }

    /** Turns the shown picker's year/month/day wheels to today + offset days, as a finger would. */
    private static void pick(Activity a, int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        ViewGroup wheels = a.findViewById(R.id.pickerview_wheels);
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            // setValueInternal is called through reflection on each of the first three wheels,
            // with year, one-based month and day in that order.
            ReflectionHelpers.callInstanceMethod(wheels.getChildAt(i), "setValueInternal",
                    ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
        }
    }

    /** The calendar cell of today + offset days. */
    private static TextView cell(CalendarView calendar, int offset) {
        return TestApp.day(calendar, LocalDate.now().plusDays(offset));
    }

    private static void tap(CalendarView calendar, int offset) {
        // A cell outside the shown month is null; the calendar then pages back once and waits,
        // which covers offsets reaching into the previous month only.
        if (cell(calendar, offset) == null) {
            calendar.scrollToPre();
            TestApp.idle(300);
        }
        click(cell(calendar, offset));
    }

    /** The list row that shows this name. */
    private static View row(Activity a, String name) {
        TextView tv = find(a.findViewById(R.id.recyclerview), name);
        // The name's TextView's parent is taken as the row, so the name must sit directly in the
        // row layout; returns null when no row shows the name.
        return tv == null ? null : (View) tv.getParent();
    }

    private static String status(Activity a, String name) {
        View row = row(a, name);
        // The null passes through, so waitUntil can poll before the list has loaded.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    /** All texts of the day's detail rows, joined. */
    private static String detail(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Texts are joined with no separator in depth-first order, so any line breaks in the
        // checked strings come from the views' own texts.
        texts(a.findViewById(R.id.ll_detail), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // TextView subclasses such as buttons are read as text and are not descended into.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
