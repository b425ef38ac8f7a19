/*
 * Hosts the teacher app's five tab fragments in one frame and switches between them from the
 * bottom bar. It hides and shows fragments rather than replacing them, so each keeps its state
 * once added. initView creates the fragments, adds the first one, gives each BottomRadioView child
 * a click listener tied to its index, and sends the JPush registration ID to the server.
 * IndexEvent messages from EventBus switch tabs by simulating a click. Tapping the current tab, or
 * a notice intent, reloads that fragment through initData. The EventBus subscription only lasts
 * from onStart to onStop, and back must be pressed twice within two seconds to exit.
 */
package com.fendaria.edu.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.utils.DeviceUtils;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.app.TeacherCore;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.ui.BottomRadioView;
import com.fendaria.edu.teacher.view.activity.BaseActivity;
import com.fendaria.edu.teacher.view.event.IndexEvent;
import com.fendaria.edu.teacher.view.fragment.AddressFragment;
import com.fendaria.edu.teacher.view.fragment.AppraiseStudentFragment;
import com.fendaria.edu.teacher.view.fragment.BaseFragment;
import com.fendaria.edu.teacher.view.fragment.HomeIndexFragment;
import com.fendaria.edu.teacher.view.fragment.InformationFragment;
import com.fendaria.edu.teacher.view.fragment.MineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    @BindView(R.id.bottom_bar)
    LinearLayout bottomLayout;
    /**
     * Index into both fragmentList and the bottom bar's children; it starts at 0 to match the
     * fragment added first in initView.
     */
    private int currentItem = 0;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] titles = new String[]{"幼儿园", "校园", "点评学生", "班级通知", "我的"};

    /**
     * Requested together in initData with request code 100; the result is only passed on to the
     * superclass.
     */
    private String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA",
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Log.e("Tag", "onCreate里的   innitview");
        initFragments();
        // Only the first fragment is added here; the others are added the first time their tab is
        // chosen, in showHideFragment.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.delegate_frame, fragmentList.get(0))
                .commit();
        // The child position i doubles as the fragment index, so the bar's child order must match
        // initFragments; a child that is not a BottomRadioView still takes up an index but gets no
        // listener.
        for (int i = 0, count = bottomLayout.getChildCount(); i < count; i++) {
            View view = bottomLayout.getChildAt(i);
            if (view instanceof BottomRadioView) {
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the newly chosen item is marked selected here.
                        if (currentItem != index) {
                            showHideFragment(fragmentList.get(index), fragmentList.get(currentItem));
                            setToolbarTitle(index);
                            currentItem = index;
                            View view = bottomLayout.getChildAt(currentItem);
                            if (view instanceof BottomRadioView) {
                                BottomRadioView radioView = (BottomRadioView) view;
                                radioView.setItemSelected(true);
                            }
                        } else {
                            refreshDelegate(index);
                        }
                    }
                });
            }
        }

        // The registration ID is empty until JPush has registered, and then no push ID is sent.
        String id = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(id)) {
            setPushId(id);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String from = intent.getStringExtra("from");
            // A notice intent reloads data only when the notice tab, index 3, is already the
            // current one.
            if ("notice".equals(from)) {
                if (currentItem == 3)
                    refreshDelegate(currentItem);
            }
        }
    }

    private void setToolbarTitle(int index) {
    }

    private void refreshDelegate(int index) {
        // The cast requires every fragment in the list to extend BaseFragment.
        BaseFragment fragment = (BaseFragment) fragmentList.get(index);
        fragment.initData();
    }


    /**
     * fragment切换方法
     */
    private void showHideFragment(Fragment showFragment, Fragment hideFragment) {
        System.out.println("show hide fragment .");
        if (showFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(hideFragment)
                    .show(showFragment)
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(hideFragment)
                    .add(R.id.delegate_frame, showFragment)
                    .commit();
        }
    }

    /**
     * The order here fixes the tab indices 0 to 4 that the bottom bar and IndexEvent use.
     */
    private void initFragments() {
        fragmentList.add(new HomeIndexFragment());
        fragmentList.add(new AddressFragment());
        fragmentList.add(new AppraiseStudentFragment());
        fragmentList.add(new InformationFragment());
        fragmentList.add(new MineFragment());
    }

    @Override
    protected void initData() {
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexTargetEvent(IndexEvent ie) {
        int targetIndex = ie.targetIndex;
        View view = bottomLayout.getChildAt(targetIndex);
        if (view instanceof BottomRadioView) {
            // performClick runs the tab's click listener, so an event behaves like a tap.
            view.performClick();
        }

        // For the notice tab the second click finds currentItem already 3 and takes the reload
        // branch, so the notice list is refreshed.
        if (targetIndex == 3) {
            view.performClick();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The back key is always consumed. For example, a first press at 1000 ms shows the toast;
        // a second press at 2500 ms, 1500 ms later, finishes the activity. A second press at 3500
        // ms instead restarts the window and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (start == 0) {
                start = System.currentTimeMillis();
                toast("再按一次退出应用");
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - start < 2000) {
                    //退出操作
                    finish();
                } else {
                    start = currentTime;
                    toast("再按一次退出应用");
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Time in milliseconds of the press that opened the two-second exit window; 0 means no press
     * is pending.
     */
    private long start = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with the unregistration in onStop, so events arrive only while
        // the activity is started; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

        try {
            // Removes the WebView database files each time the activity starts; a failure is only
            // logged.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the registration ID, the device's Android ID and platform "3" as one request body; the
     * reply is ignored, and null is passed as the third argument.
     */
    private void setPushId(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("registration_id", id);
        params.put("device_id", DeviceUtils.getAndroidID(TeacherCore.Companion.getApplicationContext()));
        params.put("platform", "3");

        TeacherExtensionKt.rxRequest(
                ApiManager.getApiService().setPushId(ApiManager.generalRequestBody(params)),
                new Function1<JSONObject, Unit>() {
                    @Override
                    public Unit invoke(JSONObject jsonObject) {
                        return null;
                    }
                }, null);
    }

}
