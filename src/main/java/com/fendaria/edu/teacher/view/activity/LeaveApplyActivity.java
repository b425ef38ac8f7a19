/*
 * Runs the teacher leave-application form: a leave type picked from a bottom-sheet dialog, start
 * and end times picked from a shared date-time wheel, and a free-text reason. Each input change
 * calls checkEnabled, which uses checkValue to enable the submit button only when nothing is
 * missing. The time picker and type dialog are each built on first use and then reused. The chosen
 * time is held in currentDateStr and routed to the start or end field according to timeType.
 * Submitting hands the four values to the presenter, and applySuc posts a LeaveEvent and closes
 * the screen.
 */
package com.fendaria.edu.teacher.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.LeaveApplyContract;
import com.fendaria.edu.teacher.presenter.LeaveApplyPresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.view.event.LeaveEvent;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 老师请假
 */
public class LeaveApplyActivity extends BaseActivity implements LeaveApplyContract.ILeaveApplyView {
    @BindView(R.id.toolbar)
    ToolbarCompat toolBar;
    @BindView(R.id.ll_type)
    LinearLayout ll_type;
    @BindView(R.id.ll_start)
    LinearLayout ll_start;
    @BindView(R.id.ll_end)
    LinearLayout ll_end;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_start)
    TextView tv_start;
    @BindView(R.id.tv_end)
    TextView tv_end;
    @BindView(R.id.et_mark)
    EditText et_mark;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    //选择请假类型的弹窗
    private BottomSheetDialog dialog;

    //管理请假申请的类型(0:请假开始时间 1:请假结束时间)
    private int timeType = 0;

    /**
     * Created lazily by showPickerDialog and reused for both the start and the end field; its
     * confirm button writes currentDateStr into whichever field timeType selects.
     */
    private TimePickerView pickerView;
    //用于保存当前的时间年月日时分
    private String currentDateStr = "";
    private LeaveApplyPresenterImpl presenter = new LeaveApplyPresenterImpl(this);


    /**
     * 请假类型：1:事假 2:病假
     */
    private String type;

    @OnClick(R.id.btn_submit)
    void submit (){
        // checkValue returns the message for the first missing input, or an empty string when all
        // four are filled, so the presenter is called only with complete values.
        String tip = checkValue();
        if (TextUtils.isEmpty(tip)){
            presenter.apply(type,et_mark.getText().toString(),tv_start.getText().toString(),tv_end.getText().toString());
        }else {
            showError(tip);
        }
    }

    @OnClick(R.id.ll_type)
    void chooseType (){
        showLeaveTypeDialog();
    }

    @OnClick(R.id.ll_start)
    void chooseStart(){
        // timeType must be set before the picker opens, because the confirm handler reads it to
        // decide which field receives the time.
        timeType = 0;
        showPickerDialog();
    }

    @OnClick(R.id.ll_end)
    void chooseEnd(){
        // Setting timeType to 1 sends the next confirmed time to tv_end.
        timeType = 1;
        showPickerDialog();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_leave_apply);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar.setTitle("请假");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The other three inputs call checkEnabled from their own dialogs, so only the reason text
        // needs a watcher to refresh the button after each edit.
        et_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnabled();
            }
        });
    }

    @Override
    protected void initData() {
        // Seeds the picker's value with the current time, so confirming without moving any wheel
        // still produces a "yyyy-MM-dd HH:mm" string.
        currentDateStr = (String) DateFormat.format("yyyy-MM-dd HH:mm",new Date());
    }

    //判断按钮enable状态
    private void checkEnabled(){
        // Enabled exactly when checkValue reports nothing missing.
        btn_submit.setEnabled(TextUtils.isEmpty(checkValue()));
    }

    //判断请假信息输入情况
    private String checkValue (){
        String tip = "";
        // The order of the checks decides which message is shown: with no type and no times
        // chosen, only "没有选择请假类型" is returned.
        if (TextUtils.isEmpty(type)){
            tip = "没有选择请假类型";
        }else if (tv_start.getText().toString().length() == 0){
            tip = "没有选择开始时间";
        }else if (tv_end.getText().toString().length() == 0){
            tip = "没有选择结束时间";
        }else if (et_mark.getText().toString().length() == 0){
            tip = "请填写请假原因";
        }
        return tip;
    }

    //根据不同的请假情况来显示时间
    private void setTime(String time){
        if (timeType == 0){
            tv_start.setText(time);
        }else if (timeType == 1){
            tv_end.setText(time);
        }
    }

    private void showPickerDialog (){
        // Built only once, so the listeners below stay attached to this single instance for the
        // life of the activity.
        if (pickerView == null){
            PickerOptions pickerOptions = new PickerOptions(2);
            pickerOptions.textContentCancel = "取消";
            pickerOptions.textColorCancel = Color.parseColor("#999999");
            pickerOptions.textContentConfirm = "确定";
            pickerOptions.textColorConfirm = Color.parseColor("#2ed9b3");
            pickerOptions.context = LeaveApplyActivity.this;
            pickerOptions.customListener = new CustomListener() {

                @Override
                public void customLayout(View v) {
                    v.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // currentDateStr is shared by both fields, so if the start time is
                            // confirmed after scrolling and the end picker is then confirmed
                            // without scrolling, both fields get the same string.
                            setTime(currentDateStr);
                            checkEnabled();
                            pickerView.dismiss();
                        }
                    });
                    v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerView.dismiss();
                        }
                    });
                }

            };
            pickerOptions.timeSelectChangeListener = new OnTimeSelectChangeListener() {
                @Override
                public void onTimeSelectChanged(Date date) {
                    // Updated on every wheel change rather than on confirm, so a value scrolled to
                    // before pressing cancel is still used by the next confirm.
                    currentDateStr = (String) DateFormat.format("yyyy-MM-dd HH:mm",date);
                }
            };
            pickerOptions.bgColorWheel = Color.parseColor("#ffffff");
            pickerOptions.date = Calendar.getInstance();
            pickerOptions.label_year = "年";
            pickerOptions.label_day = "日";
            pickerOptions.label_month = "月";
            // Turns on the first five of the six wheel columns, which matches the minute-precision
            // format used for currentDateStr.
            pickerOptions.type = new boolean[]{true, true, true, true, true, false};
            pickerView = new TimePickerView(pickerOptions);
        }
        pickerView.show();
    }

    //显示请假类型弹窗
    public void showLeaveTypeDialog() {
        // Inflated and wired once; later calls only show the same dialog again.
        if (dialog == null){
            dialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_leave_type, null);
            TextView tv1 = dialogView.findViewById(R.id.tv_1);
            TextView tv2 = dialogView.findViewById(R.id.tv_2);
            TextView tvCancel = dialogView.findViewById(R.id.tv_dismiss);
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the code the presenter expects ("1" here, "2" below), while the text
                    // view shows the matching label.
                    type = "1";
                    tv_type.setText("事假");
                    checkEnabled();
                    dialog.dismiss();
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = "2";
                    tv_type.setText("病假");
                    checkEnabled();
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(dialogView);
        }
        dialog.show();
    }

    @Override
    public void applySuc() {
        // The isFinishing guard stops the event, the toast and finish from running again when the
        // activity is already closing; EventBus subscribers receive LeaveEvent(true).
        if (!isFinishing()){
            EventBus.getDefault().post(new LeaveEvent(true));
            toast("申请成功");
            finish();
        }

    }
}
