package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): registration only. The first
 * init makes and keeps a registration id and broadcasts REGISTRATION to the app's package, as the
 * real client does once its service has registered. The push service itself is not rebuilt.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String KEY_ID = "registration_id";

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        if (!getRegistrationID(app).isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
                prefs(app).edit().putString(KEY_ID, id).apply();
                String pkg = app.getPackageName();
                app.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).addCategory(pkg).setPackage(pkg)
                        .putExtra(EXTRA_REGISTRATION_ID, id));
            }
        });
    }

    /** "" until registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }
}
