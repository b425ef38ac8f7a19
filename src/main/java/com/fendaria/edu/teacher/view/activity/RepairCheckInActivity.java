/*
 * Lets a teacher mark students for a missed attendance day. The day comes from the intent and the
 * class id from the "teacher" preferences. The presenter loads the students into mList, which the
 * adapter shares, and the submit button sends the checked students' ids with that day. Item clicks
 * and the select-all box keep each other in sync, and the button is visible only while at least
 * one student is checked. On success a RepairCheckEvent is posted and the screen closes.
 */
package com.fendaria.edu.teacher.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calranor.vc_core.util.SPUtil;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.RepairCheckInContract;
import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.presenter.RepairCheckInPresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider;
import com.fendaria.edu.teacher.view.OnItemClickListener;
import com.fendaria.edu.teacher.view.adapter.RepairCheckInAdapter;
import com.fendaria.edu.teacher.view.event.RepairCheckEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 补考勤
 */

public class RepairCheckInActivity extends BaseActivity implements RepairCheckInContract.IRepairCheckInView {
    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    private List<StudentInfo> mList = new ArrayList<>();
    @BindView(R.id.toolBar)
    ToolbarCompat toolBar;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.cb_all_check)
    CheckBox cb_all_check;
    @BindView(R.id.btn_repair_check)
    Button btn_repair_check;

    private RepairCheckInAdapter adapter;

    /**
     * Built during field initialisation, with this activity as its view.
     */
    private RepairCheckInPresenterImpl presenter = new RepairCheckInPresenterImpl(this);

    private String day;

    /**
     * True when at least one student is unchecked; recomputed in checkIsAllChecked.
     */
    private boolean isNeedCbUpdate = true;

    // set while the "all" box is synced from the items, so the items are left untouched
    private boolean isSyncingAllCheck = false;

    /**
     * Joins the checked ids with commas and drops the trailing one: ids 3 and 7 give "3,7," and
     * then "3,7". The button is only visible while something is checked, so there is always a
     * comma to drop.
     */
    @OnClick(R.id.btn_repair_check)
    void submit(){
        StringBuffer sb = new StringBuffer();
        for (StudentInfo data:mList){

            if (data.isChecked()){
                sb.append(data.getId());
                sb.append(",");
            }
        }
        presenter.repairCheckIn(sb.substring(0,sb.length()-1),day);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_repair_check_in);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar.setTitle("补考勤");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Read here and used again by initData and submit.
        day = getIntent().getStringExtra("day");
        tv_date.setText(day);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new RepairCheckInAdapter(R.layout.item_repair_checkin, mList, new OnItemClickListener<StudentInfo>() {
            @Override
            public void onItemClick(StudentInfo data) {
                Log.e("checkChanged",data.getName()+"--"+data.isChecked());
                // An item click refreshes the button first, then the select-all box.
                checkEnabled();
                checkIsAllChecked();
            }
        });
        recyclerview.setAdapter(adapter);

        cb_all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the fan-out when the change came from checkIsAllChecked; otherwise syncing
                // the box would overwrite every item's state.
                if (isSyncingAllCheck) {
                    return;
                }
                for (StudentInfo data:mList){
                    data.setChecked(isChecked);
                }
                adapter.notifyDataSetChanged();
                // With an empty list the button stays hidden even when the box is ticked.
                if (isChecked&&mList.size()>0){
                    btn_repair_check.setVisibility(View.VISIBLE);
                } else {
                    btn_repair_check.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Ticks the box only if no student is unchecked, so an empty list also ticks it.
     */
    private void checkIsAllChecked(){
        isNeedCbUpdate = false;
        for (StudentInfo data:mList){

            if (!data.isChecked()){
                isNeedCbUpdate = true;
                break;
            }
        }
        // setChecked fires the box's listener straight away, so the flag must be set around the
        // call for the listener to see it.
        isSyncingAllCheck = true;
        cb_all_check.setChecked(!isNeedCbUpdate);
        isSyncingAllCheck = false;
    }

    private void checkEnabled() {
        // Shows the button if any student is checked.
        boolean isCanVisible = false;
        for (StudentInfo data:mList){
            if (data.isChecked()){
                isCanVisible = true;
            }
        }
        btn_repair_check.setVisibility(isCanVisible?View.VISIBLE:View.GONE);
    }

    @Override
    protected void initData() {
        // Uses the day read in initView and the class id stored under "classid".
        presenter.getStudentList(day,SPUtil.Companion.getInstance("teacher",this).read("classid"));
    }

    @Override
    public void setStudentList(List<StudentInfo> list) {
        // Replaces the contents in place, so the adapter sees the new list.
        mList.clear();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void repairSuc() {
        toast("补考勤成功");
        // Screens listening on EventBus are told the repair succeeded before this one closes.
        EventBus.getDefault().post(new RepairCheckEvent(true));
        finish();
    }
}
