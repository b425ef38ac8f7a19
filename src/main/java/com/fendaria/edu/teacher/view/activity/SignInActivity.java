/*
 * Lets a teacher sign in with a mobile number and an SMS code, sending both requests through the
 * presenter and receiving results back through fillStatusCode and signInOk. A non-empty user_id in
 * the "teacher" preferences skips the screen when initData runs. After a code is sent, a Timer
 * fires every second on a background thread, and onTime moves to the UI thread to count the code
 * button down and re-enable it. A successful sign-in stores the session fields in the same
 * preferences, opens MainActivity and finishes this screen.
 */
package com.fendaria.edu.teacher.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.MainActivity;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.SignInContract;
import com.fendaria.edu.teacher.domain.SignInInfo;
import com.fendaria.edu.teacher.presenter.SignInPresenterImpl;

import java.util.Timer;
import java.util.TimerTask;

import qiu.niorgai.StatusBarCompat;

/**
 * Serves as both the presenter's view and the timer's listener, so the presenter and SignInTask
 * both call back into this instance.
 */
public class SignInActivity extends BaseActivity
        implements SignInContract.ISignInView, ITimerListener {
    @BindView(R.id.layout_phone)
    ViewGroup layoutPhone;
    @BindView(R.id.layout_code)
    ViewGroup layoutCode;
    @BindView(R.id.iv_phone)
    ImageView iv_phone;
    @BindView(R.id.iv_code)
    ImageView iv_code;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_signin)
    Button btnSignIn;
    @BindView(R.id.btn_code)
    Button btnCode;
    /**
     * Holds the value last passed to fillStatusCode and stays empty until a code has been sent.
     */
    private String code = "";
    /**
     * Seconds left on the resend countdown. onTime decrements before it displays the value, so the
     * first label reads 59, and it restores 60 when the count reaches 0.
     */
    private int count = 60;
    /**
     * Non-null only while a countdown runs; onTime and onDestroy both cancel it and set it back to
     * null.
     */
    private Timer mTimer;
    /**
     * Built with this activity as its view, so presenter results arrive through fillStatusCode and
     * signInOk.
     */
    private SignInPresenterImpl mPresenter = new SignInPresenterImpl(this);
    /**
     * Assigned in initData and used again by signInOk, so initData must run before any sign-in
     * result arrives.
     */
    private SharedPreferences sp;

    /**
     * Checks the phone with isMobile first and the code for emptiness second. It stops with a
     * toast at the first failure, and only then passes the JPush registration ID for this device
     * along with both values.
     */
    @OnClick(R.id.btn_signin)
    void signIn() {
        String phone = etPhone.getText().toString();
        if (!ExtensionKt.isMobile(phone)) {
            toast("请输入正确的手机号！");
            return;
        }
        String thisCode = etCode.getText().toString();
        if (thisCode.isEmpty()) {
            toast("请输入验证码！");
            return;
        }
        // the server checks the code that was typed
        mPresenter.signIn(phone,thisCode,JPushInterface.getRegistrationID(this));
    }

    /**
     * Requests a code only for a phone that passes isMobile; the code field is not looked at here.
     */
    @OnClick(R.id.btn_code)
    void getCode() {
        String phone = etPhone.getText().toString();
        if (!ExtensionKt.isMobile(phone)) {
            toast("请输入正确的手机号！");
            return;
        }
        mPresenter.getStatusCode(phone);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_sign_in);
    }

    /**
     * Shows the optional "msg" intent extra as a toast. Each input row then swaps its background
     * and icon between the focused and default drawables as focus moves.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置状态栏背景透明
        StatusBarCompat.translucentStatusBar(this, true);
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            toast(msg);
        }

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layoutPhone.setBackgroundResource(R.drawable.bg_input_select);
                    iv_phone.setImageResource(R.mipmap.ic_sign_phone_focused);
                } else {
                    iv_phone.setImageResource(R.mipmap.ic_sign_phone_default);
                    layoutPhone.setBackgroundResource(R.drawable.bg_input_default);
                }
            }
        });
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layoutCode.setBackgroundResource(R.drawable.bg_input_select);
                    iv_code.setImageResource(R.mipmap.ic_sign_code);
                } else {
                    iv_code.setImageResource(R.mipmap.ic_sign_code_default);
                    layoutCode.setBackgroundResource(R.drawable.bg_input_default);
                }
            }
        });
    }

    /**
     * Skips sign-in when a user_id is already saved; gotoMain finishes this activity, so Back does
     * not return to it.
     */
    @Override
    protected void initData() {
        sp = getSharedPreferences("teacher", MODE_PRIVATE);
        String userId = sp.getString("user_id", "");
        if (!userId.isEmpty()) {
            gotoMain();
        }
    }

    /**
     * finish removes this screen from the back stack once MainActivity is started.
     */
    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 自定义定时任务类
     */
    private static class SignInTask extends TimerTask {

        /**
         * The class is static, so it holds no hidden reference to the activity; each tick goes
         * only to the listener given here, and a null listener is skipped.
         */
        private ITimerListener listener;

        public SignInTask(ITimerListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null)
                listener.onTime();
        }
    }

    /**
     * Runs once a code is sent. It stores the code, enables sign-in and starts a one-second timer
     * with no initial delay. The code button is disabled so a second request cannot start another
     * timer during the countdown.
     */
    @Override
    public void fillStatusCode(String code) {
        this.code = code;
        toast("验证码发送成功，请注意您的手机！");
        btnSignIn.setEnabled(true);
        mTimer = new Timer();
        SignInTask mTask = new SignInTask(this);
        mTimer.schedule(mTask, 0, 1000);
        btnCode.setEnabled(false);
    }

    /**
     * Called on the Timer thread, so the counter and button changes are posted to the UI thread.
     * Example: ticks at 0 s, 1 s and so on show 59, 58 and onward, and the tick at 59 s brings
     * count to 0. That tick cancels the timer, restores 60 and resets the button's label and
     * enabled state.
     */
    @Override
    public void onTime() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                count--;
                btnCode.setText(count + "秒");
                if (count == 0) {
                    count = 60;
                    mTimer.cancel();
                    mTimer = null;
                    btnCode.setEnabled(true);
                    btnCode.setText("获取验证码");
                }
            }
        });
    }

    @Override
    public void signInOk(SignInInfo signInInfo) {
        // A missing uid counts as failure and nothing is saved, because initData treats any
        // non-empty user_id as signed in.
        if (TextUtils.isEmpty(signInInfo.getUid())) {
            toast("数据异常，登录失败");
            return;
        }
        // apply writes to disk asynchronously, but the in-memory preferences already hold these
        // values when MainActivity starts.
        sp.edit()
                .putString("user_id", signInInfo.getUid())
                .putString("token", signInInfo.getToken())
                .putString("campusId", signInInfo.getCampusId())
                .putString("campusHomeUrl", signInInfo.getCampusHomeUrl())
                .apply();
        gotoMain();
    }

    /**
     * Cancels a running countdown so no more ticks are posted to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
