/*
 * Shows one class's attendance for a single day and lets the teacher change the day, reload, call
 * getauditEarlyCheckIn for an item, and open RepairCheckInActivity for the day. The chosen day
 * lives in currentDateStr as year-month-day text, which the date picker, the repair button, row
 * taps and initData all read. initData sends that day and the class id stored in preferences to
 * CheckInPresenterImpl. setUserClass takes a ClassBabyCheck and rebuilds the adapter and the count
 * line. Pull-to-refresh, the picker's confirm button, setauditEarlyCheckIn and a successful
 * RepairCheckEvent all reload through initData.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calranor.vc_core.util.SPUtil;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.CheckInContract;
import com.fendaria.edu.teacher.domain.CheckIn;
import com.fendaria.edu.teacher.domain.CheckinData;
import com.fendaria.edu.teacher.domain.ClassBabyCheck;
import com.fendaria.edu.teacher.presenter.CheckInPresenterImpl;
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider;
import com.fendaria.edu.teacher.view.OnItemClickListener;
import com.fendaria.edu.teacher.view.activity.BabyCheckInActivity;
import com.fendaria.edu.teacher.view.activity.RepairCheckInActivity;
import com.fendaria.edu.teacher.view.adapter.CheckInAdapter;
import com.fendaria.edu.teacher.view.adapter.CheckInUserClassAdapter;
import com.fendaria.edu.teacher.view.event.RepairCheckEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//考勤页面
public class CheckInFragment extends BaseFragment implements CheckInContract.ICheckInView {

    @BindView(R.id.rl_rili)
    RelativeLayout rl_rili;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_cur_date)
    TextView tv_cur_date;
    @BindView(R.id.btn_repair_check)
    Button btn_repair_check;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    /**
     * Selected day as yyyy-MM-dd text, shared by the picker, the repair button, row taps and
     * initData; it stays empty until initView sets it to today.
     */
    private String currentDateStr = "";

    private TimePickerView pickerView;
    private CheckInUserClassAdapter checkInUserClassAdapter;
    private CheckInPresenterImpl presenter = new CheckInPresenterImpl(this);
    private CheckInAdapter mAdapter;

    /**
     * Holds the list from the latest setUserClass call, the same list passed to the current
     * adapter, so child click positions line up with it.
     */
    private ArrayList<CheckinData> checkinData;

    @OnClick(R.id.rl_rili)
    void showRili() {
        showPickerDialog();
    }

    @OnClick(R.id.btn_repair_check)
    void repairCheck() {
        // Guards against the initial empty value, since the string only holds a formatted day
        // after initView has run.
        if (TextUtils.isEmpty(currentDateStr)) {
            toast("日期格式不合法");
        } else {
            startActivity(new Intent(getActivity(), RepairCheckInActivity.class).putExtra("day", currentDateStr));
        }
    }


    @Override
    protected Object setLayout() {
        return R.layout.delegate_checkin;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {

        // Starts on today's date, so the first initData, which BaseFragment runs right after
        // initView, loads today.
        Calendar calendar = Calendar.getInstance();
        currentDateStr = getDateStr(calendar);
        tv_cur_date.setText(currentDateStr);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecycleViewDivider decoration = new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(decoration);

        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#2ed9b3"));
        // The spinner is stopped at once and is not tied to the request; the reload goes through
        // initData with the current day.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != presenter) {
                    swiperefreshlayout.setRefreshing(false);
                    initData();
                }
            }
        });

    }

    /**
     * Runs on the main thread, so initData may touch views; a failed repair leaves the list as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSucEvent(RepairCheckEvent repairCheckEvent) {
        if (repairCheckEvent.isSuc) {
            initData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered only in onDestroy, so a RepairCheckEvent can reach this
        // fragment at any time between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showPickerDialog() {
        if (getActivity() == null) {
            return;
        }
        // The picker is built once and reused, so its options, including the starting date, are
        // fixed when it is first opened.
        if (pickerView == null) {

            PickerOptions options = new PickerOptions(2);
            options.textContentCancel = "取消";
            options.textColorCancel = Color.parseColor("#999999");
            options.textContentConfirm = "确定";
            options.textColorConfirm = Color.parseColor("#2ed9b3");
            options.context = getContext();
            // Finds the btnSubmit and btnCancel views in the picker's layout and attaches the
            // confirm and cancel actions to them.
            options.customListener = new CustomListener() {
                @Override
                public void customLayout(View v) {
                    View btnSubmit = v.findViewById(R.id.btnSubmit);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //确定按钮
                            initData();
                            // initData has already sent the day picked on the wheel; the label is
                            // updated afterwards, and cancel later restores the day from this
                            // label.
                            tv_cur_date.setText(currentDateStr);
                            pickerView.dismiss();
                        }
                    });
                    View tvCancel = v.findViewById(R.id.btnCancel);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wheel already moved currentDateStr; it goes back to the day shown.
                            currentDateStr = tv_cur_date.getText().toString();
                            pickerView.dismiss();
                        }
                    });
                }
            };
            // Every wheel move overwrites currentDateStr through getDateStr, before either confirm
            // or cancel is pressed.
            options.timeSelectChangeListener = new OnTimeSelectChangeListener() {
                @Override
                public void onTimeSelectChanged(Date date) {
                    //滑轮滑动的时候监听
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    currentDateStr = getDateStr(calendar);
                }
            };
            options.bgColorWheel = Color.parseColor("#ffffff");
            options.date = Calendar.getInstance();
            options.label_year = "年";
            options.label_day = "日";
            options.label_month = "月";
            pickerView = new TimePickerView(options);
        }
        pickerView.show();
    }


    /**
     * Formats the day as year-month-day with a two-digit month and day. Calendar.MONTH counts from
     * 0, so it is raised by one: MONTH 8 becomes 9 and is written 09, while day 14 stays 14. The
     * padded branch appends a String and the other an int, and both print the same digits.
     */
    private String getDateStr(Calendar date) {

        int month = 1 + date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);

        StringBuilder builder = new StringBuilder();
        builder.append(date.get(Calendar.YEAR)).append("-")
                .append((month < 10) ? "0" + month : month).append("-")
                .append((day < 10) ? "0" + day : day);
        return builder.toString();
    }

    @Override
    public void setCheckInList(List<CheckIn> list) {

    }

    @Override
    public void setCurrentOptionalDay(ArrayList<String> time) {

    }

    @Override
    public void initData() {
        // The class id comes from the "teacher" preferences under "classid"; with none stored, no
        // request is sent and the list and count stay unchanged.
        String class_id = SPUtil.Companion.getInstance("teacher", getContext()).read("classid");
        if (!TextUtils.isEmpty(class_id)) {
            presenter.getUserClass(currentDateStr, class_id);
        }

    }

    @Override
    public void setUserClass(ClassBabyCheck userClass) {
        Log.e("setUserClass--", "" + userClass.getCheckinData().size());
        checkinData = userClass.getCheckinData();
        // Each call builds a new adapter over the new list and replaces any earlier one. A row tap
        // opens BabyCheckInActivity with the row id under "bean" and the selected day under
        // "date".
        mAdapter = new CheckInAdapter(R.layout.item_checkin, checkinData, new OnItemClickListener<CheckinData>() {
            @Override
            public void onItemClick(CheckinData checkIn) {
                startActivity(new Intent(getActivity(), BabyCheckInActivity.class).putExtra("bean", checkIn.getId()).putExtra("date", currentDateStr));
            }

        });

        recyclerview.setAdapter(mAdapter);

        // Looks the item up by position in checkinData, the list this adapter was built on, and
        // passes its id to getauditEarlyCheckIn.
        mAdapter.setOnItemChildClickListener(new CheckInAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(int position) {
                presenter.getauditEarlyCheckIn(checkinData.get(position).getId());
            }
        });

        mAdapter.notifyDataSetChanged();

        // Counts the items whose signStatus is "1" or "5" and shows the rest over the total. Java
        // evaluates left to right, so the subtraction runs before the text is joined: 20 items
        // with 3 such statuses show 17/20.
        int count = 0;
        for (CheckinData data : userClass.getCheckinData()) {
            if ("1".equals(data.getSignStatus()) || "5".equals(data.getSignStatus())) {

                count++;
            }
        }
        tv_count.setText(userClass.getCheckinData().size() - count + "/" + userClass.getCheckinData().size());

    }

    @Override
    public void setauditEarlyCheckIn(String result) {
        // Only a successful reply gets here, so the list reloads to show the approval.
        initData();

    }
}
