package com.fendaria.edu.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.api.ApiService;
import com.fendaria.edu.teacher.domain.SignInInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.SchoolApiServer;

/**
 * Test support: the stand-in school API server (stubs/server) on the loopback port the build
 * reserved (teacher.api.host points the app at it), signing in as its seeded teacher, and running
 * the main looper until the app's asynchronous work has landed.
 */
public final class TestApp {

    /** The seeded teacher (uid t1), class 1 大一班 and campus c1. */
    public static final String PHONE = "13800000000";

    private static SchoolApiServer server;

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
        server().reset();
        return server;
    }

    /** Signs in through the API with the code the server sends, storing the session as SignInActivity does. */
    public static SignInInfo signIn() {
        reset();
        // a debounced ButterKnife click of an earlier test may have left clicks off, its re-enabling message dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ApiService api = ApiManager.getApiService();
        Map<String, Object> query = new HashMap<>();
        query.put("phone", PHONE);
        query.put("code", api.getVerifyCode(ApiManager.generalRequestBody(query)).blockingFirst().getBody().getCode());
        SignInInfo info = api.signIn(ApiManager.generalRequestBody(query)).blockingFirst().getBody();
        RuntimeEnvironment.getApplication().getSharedPreferences("teacher", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstIn", false)
                .putString("user_id", info.getUid())
                .putString("token", info.getToken())
                .putString("campusId", info.getCampusId())
                .putString("campusHomeUrl", info.getCampusHomeUrl())
                .commit();
        return info;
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
}
