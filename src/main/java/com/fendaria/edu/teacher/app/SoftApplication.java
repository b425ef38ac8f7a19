/*
 * Publishes itself through a static field at onCreate. It then resolves the API host, configures
 * TeacherCore, starts JPush and makes the image and video folders. login wipes the stored session
 * keys and restarts the app at SignInActivity with a message.
 */
package com.fendaria.edu.teacher.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calranor.vc_core.net.BaseUrl;
import com.fendaria.edu.teacher.api.ApiService;
import com.fendaria.edu.teacher.view.activity.SignInActivity;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

public class SoftApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static SoftApplication instance;

    public static SoftApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 接口地址：系统属性 teacher.api.host，默认取 ApiService 上的 @BaseUrl
        String host = System.getProperty("teacher.api.host", ApiService.class.getAnnotation(BaseUrl.class).baseUrl());
        TeacherCore.Companion.init(this).withApiHost(host).configure();
        JPushInterface.init(this);
        // ApiManager writes its compressed copies into the image folder without making it
        new File(Constants.APP_IMAGE_DIR).mkdirs();
        // mkdirs returns false when the folder exists; the result is ignored, so later launches go
        // on normally.
        new File(Constants.APP_VIDEO_DIR).mkdirs();
    }

    /**
     * 清除登录信息，回到登录页并提示 msg
     */
    public void login(Context context, String msg) {
        // Removes only these six keys, so other entries in the "teacher" preferences survive, and
        // apply writes them in the background.
        getSharedPreferences("teacher", MODE_PRIVATE).edit()
                .remove("user_id")
                .remove("token")
                .remove("campusId")
                .remove("campusHomeUrl")
                .remove("teacherName")
                .remove("classid")
                .apply();
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("msg", msg);
        // NEW_TASK allows a non-Activity context, and with CLEAR_TASK the old back stack is
        // dropped, so Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
