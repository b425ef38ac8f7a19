/*
 * Exercises the main screen under Robolectric: the home tab's greeting and banner, switching
 * campus, choosing a class, the My tab's rows, push registration and opened notifications. Most
 * tests start from startHome, click a view, then check the class of the next started activity or
 * the values stored in TestApp.prefs. The push tests read the registration id the server holds
 * through ApiManager directly.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import cn.jpush.android.api.JPushInterface;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.view.activity.ClassNoticeActivity;
import com.fendaria.edu.teacher.view.activity.ClassStyleActivity;
import com.fendaria.edu.teacher.view.activity.LeaveAndCheckActivity;
import com.fendaria.edu.teacher.view.activity.ModifyPwdActivity;
import com.fendaria.edu.teacher.view.activity.MyInfoActivity;
import com.fendaria.edu.teacher.view.activity.SelectBabyClassActivity;
import com.fendaria.edu.teacher.view.activity.SelectCampuActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home tab, campus and class choice, My tab and push. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Shared application, used for device settings, broadcasts and the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signed in, the main screen with the home tab loaded. */
    private MainActivity startHome() {
        MainActivity main = TestApp.main();
        // Waits for the home tab to load, so tests can read its views right away.
        TestApp.homeLoaded(main);
        return main;
    }

    private static String nextStarted(Activity a) {
        // Each call consumes one queued intent. It returns null when nothing was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void clickFunc(Activity a, int index) {
        // Clicks the entry at index in the home function grid.
        TestApp.row(a.findViewById(R.id.func_recycler_view), index).performClick();
    }

    private static String registrationIdOnServer() {
        // Blocks on the first emission of the profile request and returns the registration id
        // stored for the signed-in user.
        return ApiManager.getApiService().getMineInfo(ApiManager.generalRequestBody(null)).blockingFirst().getBody().getRegistrationId();
    }

    // the push client's registration reaches /user/setPushId through JpushReceiver, and MainActivity sends a known id again.
    @Test
    public void pushRegistration() {
        // Gives the device a fixed ANDROID_ID before signing in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TestApp.signIn();
        // Registration is asynchronous: first wait until the push client reports a non-empty id,
        // then until the server holds that same id.
        assertTrue(TestApp.waitUntil(() -> !JPushInterface.getRegistrationID(app).isEmpty()));
        String id = JPushInterface.getRegistrationID(app);
        assertTrue(TestApp.waitUntil(() -> id.equals(registrationIdOnServer())));

        TestApp.reset();
        // After reset the server holds an empty id, so starting MainActivity alone must send the
        // known id again.
        assertEquals("", registrationIdOnServer());
        TestApp.start(MainActivity.class);
        assertTrue(TestApp.waitUntil(() -> id.equals(registrationIdOnServer())));
    }

    // an opened notification starts the screen its rtype names.
    @Test
    public void openPush() throws Exception {
        MainActivity main = startHome();
        String[] rtypes = {"1", "2", "3"};
        // rtype 1 and 2 map to the notice and leave screens; rtype 3 must start nothing.
        Class<?>[] screens = {ClassNoticeActivity.class, LeaveAndCheckActivity.class, null};
        for (int i = 0; i < rtypes.length; i++) {
            // Cleared each round, so any started intent belongs to this broadcast.
            shadowOf(app).clearNextStartedActivities();
            // The opened-notification broadcast targets the app's package and category, and
            // carries JSON in the extra with the rtype.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                    .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"rtype\":\"" + rtypes[i] + "\"}"));
            TestApp.idle(100);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(started);
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                // The start comes from outside an activity, so the intent must carry
                // FLAG_ACTIVITY_NEW_TASK.
                assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                // Starting the target with that intent checks that it does not finish at once.
                assertFalse(TestApp.start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).isFinishing());
            }
        }
        assertFalse(main.isFinishing());
    }

    // greeting, nursery title, the early check-in banner and its target, session values stored.
    @Test
    public void homeIndex() {
        MainActivity main = startHome();
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Rebuilds the greeting from the current hour with these bands: before 5, 5 to 11, 12 to
        // 13, 14 to 17, and 18 on. At hour 13, for example, it expects 中午好！.
        String tip = h < 5 ? "凌晨了，早点休息！" : h < 12 ? "早上好！" : h < 14 ? "中午好！" : h < 18 ? "下午好！" : "晚上好！";
        assertEquals("王丽老师，" + tip, text(main, R.id.tv_greed));
        assertEquals("阳光幼儿园", TestApp.title(main));
        assertEquals("王小刚申请07:20提前入园", text(main, R.id.ahead_into_kindergarten));
        // Loading home stores the teacher's name and the campus home URL in preferences.
        assertEquals("王丽", TestApp.prefs().getString("teacherName", ""));
        assertTrue(TestApp.prefs().getString("campusHomeUrl", "").endsWith("id=c1"));

        // The early check-in banner opens LeaveAndCheckActivity.
        main.findViewById(R.id.baoba_ahead_into_kindergarten).performClick();
        assertEquals(LeaveAndCheckActivity.class.getName(), nextStarted(main));
    }

    // the title opens the campus list; picking 西校区 stores it, drops the class and reloads home for that campus.
    @Test
    public void switchCampus() throws Exception {
        MainActivity main = startHome();
        // A stored class id lets the test check that switching campus clears it.
        TestApp.prefs().edit().putString("classid", "1").commit();
        main.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title).performClick();
        Activity select = TestApp.next(main, 1000);
        assertTrue(select instanceof SelectCampuActivity);
        ExpandableListView elv = select.findViewById(R.id.elv);
        // The list loads asynchronously; three rows are expected, the nursery and its two
        // campuses.
        assertTrue(TestApp.waitUntil(() -> elv.getChildCount() == 3));
        assertEquals("阳光幼儿园", text(elv.getChildAt(0), R.id.class_name));
        assertEquals("东校区", text(elv.getChildAt(1), R.id.class_name));
        View west = elv.getChildAt(2);
        assertEquals("西校区", text(west, R.id.class_name));

        // Clicking position 2 with id 1 picks the west campus. The screen finishes and stores c2.
        elv.performItemClick(west, 2, 1);
        assertTrue(select.isFinishing());
        assertEquals("c2", TestApp.prefs().getString("campusId", ""));
        // Asserting an empty string against a null default shows classid was overwritten with an
        // empty value, not removed.
        assertEquals("", TestApp.prefs().getString("classid", null));
        assertEquals("选择班级", text(main, R.id.select_class));
        // Home reloads asynchronously; the stored campus URL switching to id=c2 marks the reload
        // done.
        assertTrue(TestApp.waitUntil(() -> TestApp.prefs().getString("campusHomeUrl", "").endsWith("id=c2")));
        // The new campus has no early check-in request, so the banner is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.baoba_ahead_into_kindergarten).getVisibility());
    }

    // grid entries 0-2 ask for a class first; the chosen class is stored and shown, then they open their screens.
    @Test
    public void chooseClass() throws Exception {
        MainActivity main = startHome();
        // With no class chosen, entry 2 starts SelectBabyClassActivity for a result with type 1
        // instead of its own screen.
        clickFunc(main, 2);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectBabyClassActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ask.getIntExtra("type", 0));

        // The class label starts the same chooser; the test starts it from that intent itself and
        // sends its result back to main.
        main.findViewById(R.id.select_class).performClick();
        ask = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity select = TestApp.start(SelectBabyClassActivity.class, ask);
        RecyclerView list = select.findViewById(R.id.select_babay_class);
        assertTrue(TestApp.waitUntil(() -> list.getChildCount() == 2));
        View row = list.getChildAt(0);
        assertEquals("大一班", text(row, R.id.tv_classname));
        row.performClick();
        TestApp.returnResult(select, main);

        // The picked class is shown on the label and its id 1 is stored.
        assertEquals("大一班", text(main, R.id.select_class));
        assertEquals("1", TestApp.prefs().getString("classid", ""));
        Class<?>[] screens = {ClassNoticeActivity.class, ClassStyleActivity.class, LeaveAndCheckActivity.class};
        // With a class stored, entries 0 to 2 open their screens directly.
        for (int i = 0; i < screens.length; i++) {
            clickFunc(main, i);
            assertEquals(screens[i].getName(), nextStarted(main));
        }
    }

    // the My tab shows /user/detail and its rows open My info and Change password.
    @Test
    public void mineTab() {
        MainActivity main = startHome();
        // Tab 4 loads the profile asynchronously, so the test waits for the name before reading
        // the other views.
        TestApp.tab(main, 4);
        assertTrue(TestApp.waitUntil(() -> "王老师".equals(text(main, R.id.tv_name))));
        assertEquals("从事学前教育八年，擅长绘本教学与美术。", text(main, R.id.tv_profile));
        assertEquals("我的", text(main.findViewById(R.id.toolBar), R.id.toolbar_title));

        // Each row starts its screen, checked in turn through the queue of started intents.
        main.findViewById(R.id.ll_my_profile).performClick();
        assertEquals(MyInfoActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.ll_modify_pwd).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), nextStarted(main));
    }
}
