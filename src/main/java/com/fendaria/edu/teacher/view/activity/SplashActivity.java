/*
 * Shows a short countdown on the launch screen and then routes the user once. The route is
 * GuideActivity while the isFirstIn flag is true or unset, otherwise MainActivity if a user_id was
 * saved, and SignInActivity if not. A Timer on a background thread ticks every second, and onTime
 * posts each tick's work to the UI thread. The WebView database files are deleted each time the
 * activity starts.
 */
package com.fendaria.edu.teacher.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.fendaria.edu.teacher.MainActivity;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.app.TeacherCore;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements ITimerListener {
    /**
     * Value shown on the next tick and decremented after display. The label reads 3, 2, 1, and
     * navigation happens on the third tick, about two seconds after initData.
     */
    private int count = 3;
    /**
     * Set in initData from the saved user_id and read only when the countdown reaches zero.
     */
    private boolean goHome = false;
    private Timer mTimer;
    @BindView(R.id.tvSkip)
    TextView tvSkip;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.delegate_launcher);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        mTimer = new Timer();
        SplashTask mTask = new SplashTask(this);
        mTimer.schedule(mTask, 0, 1000);

        String userId = getSharedPreferences("teacher", MODE_PRIVATE).getString("user_id", "");
        goHome = userId.isEmpty() ? false : true;
    }

    /**
     * 自定义定时任务类
     */
    private static class SplashTask extends TimerTask {

        /**
         * Static so the task keeps no hidden reference to the activity; each tick is passed to the
         * listener only when it is non-null.
         */
        private ITimerListener listener;

        public SplashTask(ITimerListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null)
                listener.onTime();
        }
    }

    @Override
    public void onTime() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSkip.setText(Integer.toString(count));
                count--;
                if (count == 0) {
                    Intent intent = new Intent();
                    // isFirstIn defaults to true, so a flag that was never stored also sends the
                    // user to the guide.
                    Boolean isFirst  = TeacherCore.Companion.getApplicationContext().getSharedPreferences("teacher", MODE_PRIVATE).getBoolean("isFirstIn", true);
                    if (isFirst) {
                        intent.setClass(SplashActivity.this, GuideActivity.class);
                    }else{
                        if (goHome) {
                            intent.setClass(SplashActivity.this, MainActivity.class);
                        } else {
                            intent.setClass(SplashActivity.this, SignInActivity.class);
                        }
                    }
                    startActivity(intent);
                    // finish leads to onDestroy, which cancels the timer so the countdown does not
                    // keep running.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception from the deletes is only printed, so startup continues.
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        mTimer = null;
    }
}
