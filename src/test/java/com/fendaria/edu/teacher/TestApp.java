package com.fendaria.edu.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.calranor.vc_core.ui.loader.LoaderDialog;
import com.google.gson.JsonObject;
import com.calranor.vc_core.util.SPUtil;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.api.ApiService;
import com.fendaria.edu.teacher.domain.SignInInfo;
import com.fendaria.edu.teacher.view.activity.SelectBabyClassActivity;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import standin.SchoolApiServer;

/**
 * Test support: the stand-in school API server (stubs/server) on the loopback port the build
 * reserved (teacher.api.host points the app at it), signing in as its seeded teacher, running
 * the main looper until the app's asynchronous work has landed, and the taps and looks of a user.
 */
public final class TestApp {

    /** The seeded teacher (uid t1), class 1 大一班 and campus c1. */
    public static final String PHONE = "13800000000";

    private static SchoolApiServer server;
    private static Application app;

    private TestApp() {
    }

    public static synchronized SchoolApiServer server() {
        if (server == null) {
            server = SchoolApiServer.start(Integer.getInteger("stub.server.port", 0));
        }
        return server;
    }

    /** The server's seed state again, for a test that starts from it. */
    public static SchoolApiServer reset() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            forgetEarlierTests();
        }
        server().reset();
        return server;
    }

    /** Signs in through the API with the code the server texts, storing the session as SignInActivity does. */
    public static SignInInfo signIn() {
        reset();
        // a debounced ButterKnife click of an earlier test may have left clicks off, its re-enabling message dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ApiService api = ApiManager.getApiService();
        Map<String, Object> query = new HashMap<>();
        query.put("phone", PHONE);
        api.getVerifyCode(ApiManager.generalRequestBody(query)).blockingFirst();
        query.put("code", server().sentCode(PHONE));
        SignInInfo info = api.signIn(ApiManager.generalRequestBody(query)).blockingFirst().getBody();
        prefs().edit()
                .putBoolean("isFirstIn", false)
                .putString("user_id", info.getUid())
                .putString("token", info.getToken())
                .putString("campusId", info.getCampusId())
                .putString("campusHomeUrl", info.getCampusHomeUrl())
                .commit();
        return info;
    }

    /** The server's data, for a test that changes what it holds. */
    public static JsonObject db() {
        return ReflectionHelpers.getField(server(), "db");
    }

    /** The user pulls the list down: the SwipeRefreshLayout's listener runs. */
    public static void pull(View swipeRefreshLayout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeRefreshLayout, "mListener").onRefresh();
    }

    /** The server's stored row, for a test that changes what the server holds. */
    public static JsonObject storedRow(String table, String id) {
        return ReflectionHelpers.callInstanceMethod(server(), "byId",
                ReflectionHelpers.ClassParameter.from(String.class, table), ReflectionHelpers.ClassParameter.from(String.class, id));
    }

    /** The session's preferences. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("teacher", Context.MODE_PRIVATE);
    }

    /**
     * Each test runs a new app, but JVM-wide singletons keep the earlier tests' one: SPUtil's
     * preferences, LoaderDialog's dialogs and EventBus's subscribers. Drops them.
     */
    private static void forgetEarlierTests() {
        ReflectionHelpers.setStaticField(SPUtil.class, "instance", null);
        ReflectionHelpers.<List<?>>getStaticField(LoaderDialog.class, "loaders").clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for the given time, for work that should land (or not) in it. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The activity that `from` starts next (within the wait), created and resumed; null if none. */
    public static Activity next(Activity from, long millis) throws ClassNotFoundException {
        final Intent[] started = new Intent[1];
        long end = System.currentTimeMillis() + millis;
        while (started[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started[0] = shadowOf(from).getNextStartedActivity();
            // a permission request is started too: it names no component of the app
            if (started[0] != null && started[0].getComponent() == null) started[0] = null;
            else if (started[0] == null) idle(20);
        }
        if (started[0] == null) return null;
        return start(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
    }

    /** Signed in (see signIn), the main screen on its home tab. */
    public static MainActivity main() {
        signIn();
        return start(MainActivity.class);
    }

    /** Waits for the home tab's /home/index reply (its greeting shows), which also stores the token again. */
    public static void homeLoaded(Activity main) {
        assertTrue(waitUntil(() -> text(main, R.id.tv_greed).length() > 0));
    }

    /** A tap, then the main looper runs (ButterKnife's debounced clicks are enabled again by a post). */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps tab i of the main screen's bottom bar. */
    public static void tab(Activity main, int i) {
        click(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(i));
    }

    /** Taps the home grid's entry i and returns the screen it opens. */
    public static Activity grid(Activity main, int i) throws ClassNotFoundException {
        click(row(main.findViewById(R.id.func_recycler_view), i));
        return next(main, 2000);
    }

    /** In the class picker the home tab opened, 大一班 (its first row) is picked and handed back. */
    public static void pickClass(Activity main, Activity picker) {
        assertTrue(picker instanceof SelectBabyClassActivity);
        click(row(picker.findViewById(R.id.select_babay_class), 0));
        returnResult(picker, main);
        assertEquals("大一班", text(main, R.id.select_class));
    }

    /** Hands a finished screen's result back to the one that started it. */
    public static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the picture list's add tile (its last row), then the option of the TakePhotoDialog it shows. */
    public static void takePhoto(Activity a, RecyclerView pictures, int option) {
        click(row(pictures, pictures.getAdapter().getItemCount() - 1).findViewById(R.id.iv_pic));
        Fragment dialog = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("takePhotoDialog");
        click(((DialogFragment) dialog).getDialog().findViewById(option));
    }

    /** The list's row at the position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue("row " + position, waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The toolbar's title (the toolbar with id toolbar). */
    public static String title(Activity a) {
        return text(a.findViewById(R.id.toolbar), R.id.toolbar_title);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root (root included) that is a cls; null if none. */
    public static <T extends View> T find(View root, Class<T> cls) {
        return cls.cast(find(root, cls::isInstance));
    }

    /** The first TextView under root that shows the text; null if none. */
    public static TextView find(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The stand-in CalendarView's cell for the day; null while its month's page is not in the pager. */
    public static TextView day(View calendar, LocalDate d) {
        ViewPager pager = find(calendar, ViewPager.class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getTag().equals(d.getYear() * 12 + d.getMonthValue() - 1)) return find(page, String.valueOf(d.getDayOfMonth()));
        }
        return null;
    }

    /** The device's back camera (the host's shadow): 4:3 picture and preview sizes, mounted at 90°. */
    public static void camera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        camera.getParameters().set("picture-size-values", "640x480,1280x960");
        camera.getParameters().set("preview-size-values", "640x480,1280x960");
        camera.release();
    }

    /** The camera screen's preview surface is created. */
    public static void surface(Activity camera) {
        SurfaceView view = camera.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(view.getHolder());
        }
    }
}
