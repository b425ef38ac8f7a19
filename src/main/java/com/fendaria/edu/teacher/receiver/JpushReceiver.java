/*
 * Handles push broadcasts by dispatching on the intent action. Every intent is logged with a dump
 * of its extras. A new registration id is uploaded to the server. When a notification is opened,
 * the code starts an activity chosen by the rtype field of the notification's JSON extra. Other
 * known actions are only logged, and unknown ones are logged as unhandled. printBundle formats the
 * extras for that log, and uploadRegistrationId sends the id together with the device's Android
 * id. Any exception raised while handling an intent is caught and printed, so a bad payload ends
 * that broadcast without rethrowing.
 */
package com.fendaria.edu.teacher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.utils.DeviceUtils;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.app.TeacherCore;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.view.activity.ClassNoticeActivity;
import com.fendaria.edu.teacher.view.activity.LeaveAndCheckActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JPush broadcasts.
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            final Bundle bundle = intent.getExtras();
            TeacherExtensionKt.loge("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Each branch calls equals on a fixed string constant, so a null action matches
            // nothing and falls through to the unhandled branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                TeacherExtensionKt.loge("[MyReceiver] 接收Registration Id : " + regId);

                // The id is forwarded to the server at once; the response is not used here.
                uploadRegistrationId(regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                TeacherExtensionKt.loge("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                TeacherExtensionKt.loge("[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                TeacherExtensionKt.loge("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                TeacherExtensionKt.loge("[MyReceiver] 用户点击打开了通知");

                String extra = bundle.getString("cn.jpush.android.EXTRA");
                TeacherExtensionKt.loge("type:::" + extra);
                // The extra has to be a JSON object with an rtype field. A missing or unparsable
                // payload, or a missing rtype, throws JSONException; the outer catch prints it,
                // and no activity starts.
                JSONObject jsonObject = new JSONObject(extra);
                Intent mIntent = new Intent();
                // started from a receiver context, so a new task is needed
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // An rtype of "1" opens ClassNoticeActivity and "2" opens LeaveAndCheckActivity;
                // any other value opens nothing. The new intent carries no extras, so the target
                // activity starts without the notification's data.
                if("1".equals(jsonObject.getString("rtype"))){
                    mIntent.setClass(context, ClassNoticeActivity.class);
                    context.startActivity(mIntent);
                }else if("2".equals(jsonObject.getString("rtype"))){
                    mIntent.setClass(context, LeaveAndCheckActivity.class);
                    context.startActivity(mIntent);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                TeacherExtensionKt.loge("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                TeacherExtensionKt.loge("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                TeacherExtensionKt.loge("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each key is printed with a getter that fits its type: the notification id as an int, the
        // connection flag as a boolean, and the extra JSON expanded into one line per field. Every
        // other key goes through the generic get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra is logged and skipped, so it adds no line to the dump.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    TeacherExtensionKt.loge("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each JSON field becomes its own line tagged with the bundle key. For
                    // example, {"rtype":"1"} adds "key:cn.jpush.android.EXTRA, value: [rtype -
                    // 1]".
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra is only logged, and the loop goes on with the remaining
                    // keys.
                    TeacherExtensionKt.loge("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

    /**
     * Sends the registration id, the device's Android id and the fixed platform value "3". The
     * success callback does nothing, and null is passed where the presenters pass their view.
     */
    private void uploadRegistrationId(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("registration_id", id);
        params.put("device_id", DeviceUtils.getAndroidID(TeacherCore.Companion.getApplicationContext()));
        params.put("platform", "3");
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().setPushId(
                ApiManager.generalRequestBody(params)),
                new Function1<JSONObject, Unit>() {
                    @Override
                    public Unit invoke(JSONObject jsonObject) {
                        return null;
                    }
                }, null);
    }

}
