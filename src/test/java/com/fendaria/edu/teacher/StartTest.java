/*
 * Robolectric tests for the app's start-up and session flow: the launcher's countdown hands on to
 * the guide on a first run, and afterwards to sign-in or the main screen depending on the stored
 * session. They also cover the sign-in checks, the main screen's tabs and double back to leave,
 * and how logout or an expired token returns to sign-in with cleared preferences. launch builds
 * whatever activity the package's launch intent names, records each countdown value it shows, and
 * returns the screen it starts. State carries over through the preferences read with prefs(),
 * which TestApp.reset and TestApp.signIn set up before each scenario.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.click;
import static com.fendaria.edu.teacher.TestApp.prefs;
import static com.fendaria.edu.teacher.TestApp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.view.activity.GuideActivity;
import com.fendaria.edu.teacher.view.activity.SignInActivity;
import com.fendaria.edu.teacher.view.fragment.AddressFragment;
import com.fendaria.edu.teacher.view.fragment.AppraiseStudentFragment;
import com.fendaria.edu.teacher.view.fragment.HomeIndexFragment;
import com.fendaria.edu.teacher.view.fragment.InformationFragment;
import com.fendaria.edu.teacher.view.fragment.MineFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's start, sign in, the main shell and the session's end. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity, notes every count it shows, and returns the screen it hands on to. */
    private static Activity launch(List<String> counts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Clears earlier starts so that peeking afterwards sees only what the splash itself
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // An array, so the anonymous watcher and the lambda below can both update the flag.
        boolean[] handedOn = {false};
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        Activity splash = c.get();
        TextView skip = splash.findViewById(R.id.tvSkip);
        // Records the value the splash shows right after creation, before any change.
        if (skip.length() > 0) counts.add(skip.getText().toString());
        skip.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                // Once a start has been seen, recording stops, so text changed during the hand-off
                // is not counted as a countdown value.
                handedOn[0] |= shadowOf(splash).peekNextStartedActivity() != null;
                if (!handedOn[0]) counts.add(s.toString());
            }
        });
        c.start().postCreate(null).resume().visible();
        // The flag is set either here or by the watcher, whichever first sees the started
        // activity.
        assertTrue(TestApp.waitUntil(() -> handedOn[0] |= shadowOf(splash).peekNextStartedActivity() != null));
        assertTrue(splash.isFinishing());
        Activity next = TestApp.next(splash, 1000);
        c.pause().stop().destroy(); // its timer stops, leaving no work for later tests
        return next;
    }

    private static void back(Activity a) {
        // Both halves of a key press are sent, as a real back press delivers them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The one fragment that shows in the main screen. */
    private static Fragment shown(Activity main) {
        Fragment shown = null;
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails if a second fragment is visible. If none is visible, null is returned.
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void firstRunGuidesThenLaterRunsGoBySession() throws Exception {
        TestApp.reset();
        List<String> counts = new ArrayList<>();
        Activity guide = launch(counts);
        // The countdown shows 3, 2, 1 before handing on.
        assertEquals(Arrays.asList("3", "2", "1"), counts);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        View enter = guide.findViewById(R.id.btn_enter);
        assertEquals(View.GONE, enter.getVisibility());
        // Moving to the last guide page is what reveals the enter button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(enter);
        assertTrue(TestApp.next(guide, 1000) instanceof SignInActivity);
        // Entering stores isFirstIn as false, so the next launch skips the guide.
        assertFalse(prefs().getBoolean("isFirstIn", true));

        // Without a session the launch goes to sign-in; once signed in, it goes to the main
        // screen.
        assertTrue(launch(new ArrayList<>()) instanceof SignInActivity);
        TestApp.signIn();
        assertTrue(launch(new ArrayList<>()) instanceof MainActivity);
    }

    @Test
    public void signInChecksPhoneAndCodeThenOpensMain() throws Exception {
        TestApp.reset();
        // Marks the guide as seen so that launch lands on sign-in directly.
        prefs().edit().putBoolean("isFirstIn", false).commit();
        Activity a = launch(new ArrayList<>());
        EditText phone = a.findViewById(R.id.et_phone);
        EditText code = a.findViewById(R.id.et_code);
        View getCode = a.findViewById(R.id.btn_code);
        View signIn = a.findViewById(R.id.btn_signin);

        // A 7-digit number is rejected before any code request is sent.
        phone.setText("1380000");
        click(getCode);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        phone.setText(TestApp.PHONE);
        click(signIn);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        click(getCode);
        assertTrue(TestApp.waitUntil(() -> "验证码发送成功，请注意您的手机！".equals(ShadowToast.getTextOfLatestToast())));
        String sent = TestApp.server().sentCode(TestApp.PHONE);
        // Types a code that is sure to differ from the one sent: 000001 if the sent code is
        // 000000, else 000000.
        code.setText(sent.equals("000000") ? "000001" : "000000");
        click(signIn);
        // the server checks the typed code; its answer to the code request does not carry it
        assertTrue(TestApp.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code starts nothing.
        assertNull(shadowOf(a).peekNextStartedActivity());

        code.setText(sent);
        click(signIn);
        assertTrue(TestApp.next(a, 5000) instanceof MainActivity);
        assertTrue(a.isFinishing());
        // Sign-in stores the user and campus ids, and the campus home URL built from the campus
        // id.
        assertEquals("t1", prefs().getString("user_id", ""));
        assertEquals("c1", prefs().getString("campusId", ""));
        assertTrue(prefs().getString("campusHomeUrl", "").contains("id=c1"));
        // the stored token is the server's session
        assertEquals("王老师", ApiManager.getApiService().getMineInfo(ApiManager.generalRequestBody(null))
                .blockingFirst().getBody().getNickName());
    }

    @Test
    public void mainTabsShowTheirFragmentsRetapRefreshesBackTwiceLeaves() throws Exception {
        TestApp.signIn();
        Activity main = launch(new ArrayList<>());
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(main) instanceof HomeIndexFragment);
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        Class<?>[] tabs = {HomeIndexFragment.class, AddressFragment.class, AppraiseStudentFragment.class,
                InformationFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tab(main, i);
            assertEquals(tabs[i], shown(main).getClass());
            // After each tab tap, only the bottom bar child for that tab is selected.
            for (int j = 0; j < tabs.length; j++) assertEquals(i == j, bar.getChildAt(j).isSelected());
        }

        // 消息: the teacher's own check-in photo waits for her; confirmed elsewhere, it goes on re-tapping the tab
        tab(main, 3);
        View confirm = main.findViewById(R.id.dispose_ckeck_pivture);
        assertTrue(TestApp.waitUntil(() -> confirm.getVisibility() == View.VISIBLE));
        Map<String, Object> audit = new HashMap<>();
        audit.put("audit_status", "1");
        // Confirms the check-in on the server directly, outside the UI.
        ApiManager.getApiService().getAuditMyCheckIn(ApiManager.generalRequestBody(audit)).blockingFirst();
        // Tapping the active tab again reloads it, which hides the confirm view.
        tab(main, 3);
        assertTrue(TestApp.waitUntil(() -> confirm.getVisibility() == View.GONE));

        back(main);
        // The first back press only warns; the second, right after, finishes the main screen.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutAndExpiredTokenOpenSignInWithTheMessage() throws Exception {
        TestApp.signIn();
        Activity main = launch(new ArrayList<>());
        tab(main, 4);
        click(main.findViewById(R.id.btn_exit));
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertNotNull(started);
        // The sign-in screen starts with a cleared task, so nothing from the session stays behind
        // it.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(TestApp.next(main, 1000) instanceof SignInActivity);
        // Logout removes the stored user id and token.
        assertFalse(prefs().contains("user_id"));
        assertFalse(prefs().contains("token"));

        // any 401: the stored token no longer holds when the 宝宝成长 tab loads
        TestApp.signIn();
        main = launch(new ArrayList<>());
        TestApp.homeLoaded(main); // its reply would store the valid token over the stale one
        // Replaces the token with one the server does not accept.
        prefs().edit().putString("token", "stale").commit();
        // The request for tab 2 is answered with 401, which clears the session keys and opens
        // sign-in with the message.
        tab(main, 2);
        Activity signIn = TestApp.next(main, 5000);
        assertTrue(signIn instanceof SignInActivity);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("user_id"));
        assertFalse(prefs().contains("token"));
        assertFalse(prefs().contains("campusId"));
    }
}
