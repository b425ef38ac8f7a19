/*
 * Drives the teacher app's class-style, school-style and campus screens under Robolectric. Each
 * test starts from TestApp's sign-in and home grid, then follows the activity each tap starts
 * through TestApp.next. Lists are read through row, which polls the main looper until a position
 * holds a data row, so paged lists are checked only after their loads land. The campus page's
 * script does not run here, so bridgeCalls pulls each campusContext call and its JSON argument out
 * of the fetched HTML, and the tests hand that argument to the bridge object directly. WeekTest
 * also uses row and title.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.find;
import static com.fendaria.edu.teacher.TestApp.grid;
import static com.fendaria.edu.teacher.TestApp.main;
import static com.fendaria.edu.teacher.TestApp.pickClass;
import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.fendaria.edu.teacher.app.TeacherCore;
import com.fendaria.edu.teacher.view.activity.AlbumActivity;
import com.fendaria.edu.teacher.view.activity.CampusFragmentActivity;
import com.fendaria.edu.teacher.view.activity.ClassSelectActivity;
import com.fendaria.edu.teacher.view.activity.ClassStyleActivity;
import com.fendaria.edu.teacher.view.activity.ClassStyleDetailActivity;
import com.fendaria.edu.teacher.view.activity.MapActivity;
import com.fendaria.edu.teacher.view.activity.SchoolStyleActivity;
import com.fendaria.edu.teacher.view.activity.TeacherDetailActivity;
import com.fendaria.edu.teacher.view.activity.TeacherListActivity;
import com.fendaria.edu.teacher.view.activity.WebViewActivity;
import com.fendaria.edu.teacher.view.fragment.CampusFragment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Class style, school style, campus pages. */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {

    // ---- shared with WeekTest ----

    /** Data row (view type 0, not an empty or loading row) at position i, scrolled into view. */
    static View row(RecyclerView rv, int i) {
        // Scrolling first makes the RecyclerView bind a holder for position i; without it, a row
        // far down has no holder and the wait times out.
        rv.scrollToPosition(i);
        assertTrue("row " + i, TestApp.waitUntil(() -> {
            // Advances the paused main looper by 20 ms of clock time on each poll, so delayed
            // posts such as a footer-triggered page load can run, not only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // A loading footer or empty row binds a holder of another view type, so the wait goes
            // on until a data row replaces it; the outer assert fails after TestApp.waitUntil's 10
            // s.
            return h != null && h.getItemViewType() == 0;
        }));
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String title(Activity a) {
        // Looks in the view with id toolBar, not the toolbar id that TestApp.title uses.
        return text(a.findViewById(R.id.toolBar), R.id.toolbar_title);
    }

    // ---- the jobs ----

    static String loaded(Activity a) {
        // Takes the first WebView in the window's view tree, depth first, and asks its shadow for
        // the URL last passed to loadUrl.
        return shadowOf(find(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so the single token is the
            // whole body; an empty body makes next throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Home grid 班级风采: it asks for a class first, then opens for 大一班. */
    static ClassStyleActivity classStyle() throws Exception {
        // With no class chosen yet, the first tap on grid entry 1 opens the class picker. After
        // pickClass hands 大一班 back, the same tap opens the style list, and the cast fails with
        // ClassCastException if another screen opens.
        MainActivity main = main();
        pickClass(main, grid(main, 1));
        return (ClassStyleActivity) grid(main, 1);
    }

    @Test
    public void classStylePagesByMinIdAndOpensTheItemPage() throws Exception {
        ClassStyleActivity styles = classStyle();
        assertEquals("班级风采", title(styles));
        RecyclerView rv = styles.findViewById(R.id.style_recycler_view);
        // 大一班 has 11 items: ids 14..2 and the loading footer, then id 1 below min_id 2
        assertEquals("今天的午餐", text(row(rv, 0), R.id.tv_style_title));
        assertEquals(11, rv.getAdapter().getItemCount());
        // Position 10 is first the footer; row waits until the load that showing the footer
        // triggers puts the last item in its place.
        assertEquals("开学第一天", text(row(rv, 10), R.id.tv_style_title)); // the footer in view loads it
        // The count stays 11 because the last item takes the footer's place instead of being added
        // after it.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals("发布人：王丽", text(row(rv, 10), R.id.tv_style_publisher));

        row(rv, 10).performClick();
        Activity detail = TestApp.next(styles, 2000);
        assertTrue(detail instanceof ClassStyleDetailActivity);
        String url = loaded(detail);
        // The URL is built on TeacherCore's API host, and fetching it checks that the page really
        // carries the item's text.
        assertEquals(TeacherCore.Companion.getApiHost() + "/class-news.html?id=1", url);
        assertTrue(fetch(url).contains("大一班的小朋友们开开心心回到幼儿园。"));
    }

    /** 班级风采 through the class list: the picked 中一班's items, not the stored class's. */
    @Test
    public void classListOpensThePickedClassStyle() throws Exception {
        TestApp.signIn();
        Activity classes = TestApp.start(ClassSelectActivity.class);
        RecyclerView list = classes.findViewById(R.id.class_recycler_view);
        // The class list fills asynchronously, so the wait covers its first load before the tap.
        assertTrue(TestApp.waitUntil(() -> AddressTest.row(list, "中一班") != null));
        AddressTest.row(list, "中一班").performClick();
        Activity styles = TestApp.next(classes, 2000);
        RecyclerView rv = styles.findViewById(R.id.style_recycler_view);
        // 大一班's list shows 11 rows in the test above, so a count of exactly 2 confirms that the
        // picked class's list loaded, not the stored one's.
        assertTrue(TestApp.waitUntil(() -> rv.getAdapter().getItemCount() == 2));
        assertEquals("中一班拍球比赛", text(row(rv, 0), R.id.tv_style_title));
    }

    @Test
    public void schoolStyleOpensShareUrlAndCampusIntro() throws Exception {
        MainActivity main = main();
        Activity styles = grid(main, 4);
        assertTrue(styles instanceof SchoolStyleActivity);
        RecyclerView rv = styles.findViewById(R.id.style_recycler_view);
        // Reading row 3 first waits for the list to load, so the count below is checked after it
        // lands.
        String title = text(row(rv, 3), R.id.tv_style_title);
        assertEquals(4, rv.getAdapter().getItemCount()); // a short page: no footer
        assertEquals("阳光幼儿园秋季运动会", title);

        row(rv, 3).performClick();
        Activity web = TestApp.next(styles, 2000);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(TestApp.server().url() + "/h5/news.html?id=1", loaded(web));
        assertTrue(fetch(loaded(web)).contains(title));

        // The same tap is what campus() uses to reach the campus page for the tests below.
        styles.findViewById(R.id.school_intro).performClick();
        assertTrue(TestApp.next(styles, 2000) instanceof CampusFragmentActivity);
    }

    /** The campus page as SchoolStyle's 校园介绍 opens it, and the bridge calls its HTML makes. */
    static Map<String, String> bridgeCalls(String html) {
        Map<String, String> calls = new HashMap<>();
        // Group 1 is the bridge method name and group 2 the JSON.stringify argument; the lazy .*?
        // ends at the first "))". Entities are undone before matching, with &amp; last, so
        // &amp;quot; ends as the text &quot; rather than a quote. For example,
        // campusContext.phoneCall(JSON.stringify({&quot;tel&quot;:&quot;1&quot;})) gives phoneCall
        // mapped to {"tel":"1"}.
        Matcher m = Pattern.compile("campusContext\\.(\\w+)\\(JSON\\.stringify\\((.*?)\\)\\)").matcher(
                html.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        while (m.find()) calls.putIfAbsent(m.group(1), m.group(2));
        // putIfAbsent keeps only the first call of each method; a method the page never calls maps
        // to null.
        return calls;
    }

    static Activity campus() throws Exception {
        // Grid entry 4 is school style; its campus intro opens the campus page.
        Activity styles = grid(main(), 4);
        styles.findViewById(R.id.school_intro).performClick();
        return TestApp.next(styles, 2000);
    }

    static CampusFragment.JSInterface bridge(Activity campus) {
        // The shadow returns the object registered under the name campusContext; the cast fails if
        // it has another type.
        return (CampusFragment.JSInterface) shadowOf(find(campus.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("campusContext");
    }

    @Test
    public void campusPageLoadsStoredUrlAndItsAddressOpensTheMap() throws Exception {
        Activity campus = campus();
        String url = loaded(campus);
        // This is the campusHomeUrl that TestApp.signIn stored in the session preferences.
        assertEquals(TestApp.server().url() + "/h5/campus.html?id=c1&type=2", url);
        String html = fetch(url);
        assertTrue(html.contains("东校区"));

        // The bridge gets exactly the argument the page's address link would pass.
        bridge(campus).addressLook(bridgeCalls(html).get("addressLook"));
        Activity map = TestApp.next(campus, 2000);
        assertTrue(map instanceof MapActivity);
        assertEquals("北京市朝阳区花园路1号", text(map, R.id.tv_address));
        assertTrue(text(map, R.id.tv_position).contains("39.9219"));

        bridge(campus).phoneCall(bridgeCalls(html).get("phoneCall"));
        // The dial intent is read straight from the campus activity, because TestApp.next skips
        // intents that name no component.
        Intent dial = shadowOf(campus).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-66660001", dial.getDataString());
    }

    @Test
    public void campusBridgeOpensTeachersAndAlbumAndToastsBadCalls() throws Exception {
        Activity campus = campus();
        Map<String, String> calls = bridgeCalls(fetch(loaded(campus)));
        CampusFragment.JSInterface js = bridge(campus);

        js.headImg(calls.get("headImg"));
        Activity teacher = TestApp.next(campus, 2000);
        assertTrue(teacher instanceof TeacherDetailActivity);
        assertEquals("教师详情", title(teacher));
        assertTrue(fetch(loaded(teacher)).contains("王丽"));

        js.manyTeacher(calls.get("manyTeacher"));
        Activity teachers = TestApp.next(campus, 2000);
        assertTrue(teachers instanceof TeacherListActivity);
        assertEquals(TestApp.server().url() + "/h5/teachers.html?campus_id=c1", loaded(teachers));
        assertTrue(fetch(loaded(teachers)).contains("陈静"));

        js.nurseryImg(calls.get("nurseryImg"));
        Activity album = TestApp.next(campus, 2000);
        assertTrue(album instanceof AlbumActivity);
        assertEquals("1/3", title(album));

        // Each malformed phone argument gets its own toast: an object without tel, an empty string
        // and an empty tel. The latest toast is read after each call.
        js.phoneCall("{}");
        assertEquals("校区未提供联系电话！", ShadowToast.getTextOfLatestToast());
        js.phoneCall("");
        assertEquals("获取校区电话出错！", ShadowToast.getTextOfLatestToast());
        js.phoneCall("{\"tel\":\"\"}");
        assertEquals("电话号码不存在！", ShadowToast.getTextOfLatestToast());
        // Bad arguments to headImg and addressLook show toasts instead of starting a screen.
        js.headImg("");
        assertEquals("获取教师信息出错！", ShadowToast.getTextOfLatestToast());
        js.addressLook("{}");
        assertEquals("校区未录入详细地址", ShadowToast.getTextOfLatestToast());
    }

    /** The campus page recreated (a rotation) holds one campus fragment, the one it saved. */
    @Test
    public void recreatedCampusPageKeepsOneFragment() {
        TestApp.signIn();
        ActivityController<CampusFragmentActivity> c = Robolectric.buildActivity(CampusFragmentActivity.class).setup();
        c.recreate();
        // Recreation restores the saved fragment; a count of 2 would mean the new activity added a
        // fresh one beside it.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }
}
