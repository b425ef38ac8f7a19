/*
 * Builds the teacher home screen: a greeting, the nursery name as title, a three-column grid of
 * eight function tiles, a selected-class label and an early check-in banner. Each onResume and
 * each successful SelectCampuEvent call requestData, which sends the stored campusId to
 * IndexPresenterImpl. The presenter answers through fillHomeIndex, which fills the screen and
 * stores the teacher name, campus home URL, uid and token. The class is picked in
 * SelectBabyClassActivity under request code 0, and onActivityResult keeps its id in the "teacher"
 * SPUtil store under "classid". The first three tiles need a chosen class, judged by whether the
 * label still reads "选择班级".
 */
package com.fendaria.edu.teacher.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calranor.vc_core.util.SPUtil;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.app.SoftApplication;
import com.fendaria.edu.teacher.app.TeacherCore;
import com.fendaria.edu.teacher.contract.IndexContract;
import com.fendaria.edu.teacher.domain.HomeIndex;
import com.fendaria.edu.teacher.domain.IndexFunc;
import com.fendaria.edu.teacher.domain.NoticeData;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.presenter.IndexPresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.view.OnItemClickListener;
import com.fendaria.edu.teacher.view.activity.ClassNoticeActivity;
import com.fendaria.edu.teacher.view.activity.ClassSelectActivity;
import com.fendaria.edu.teacher.view.activity.ClassStyleActivity;
import com.fendaria.edu.teacher.view.activity.CookBookActivity;
import com.fendaria.edu.teacher.view.activity.HomeworkActivity;
import com.fendaria.edu.teacher.view.activity.InviteBindingActivity;
import com.fendaria.edu.teacher.view.activity.LeaveAndCheckActivity;
import com.fendaria.edu.teacher.view.activity.SchoolStyleActivity;
import com.fendaria.edu.teacher.view.activity.SelectBabyClassActivity;
import com.fendaria.edu.teacher.view.activity.SelectCampuActivity;
import com.fendaria.edu.teacher.view.adapter.IndexFunsAdapter;
import com.fendaria.edu.teacher.view.event.SelectCampuEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页模块
 */
public class HomeIndexFragment extends BaseFragment implements IndexContract.IHomeIndexView {

    @BindView(R.id.func_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_greed)
    TextView tvGreed;

    @BindView(R.id.toolbar)
    ToolbarCompat toolBar;

    private List<IndexFunc> funcs = new ArrayList<>();

    private IndexPresenterImpl mPresenter = new IndexPresenterImpl(this);
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    private TextView select_class;
    private ArrayList<NoticeData> noticeData;
    private TextView ahead_into_kindergarten;
    /**
     * Id of the chosen class: set from the SelectBabyClassActivity result, emptied on a campus
     * change, and sent to ClassStyleActivity.
     */
    private String class_id;
    private LinearLayout baoba_ahead_into_kindergarten;

    @Override
    protected Object setLayout() {
        SoftApplication application = SoftApplication.getInstance();
        // Besides returning the layout resource, this opens the "classid" preferences file and an
        // editor for it.
        sharedPreferences = application.getApplicationContext().getSharedPreferences("classid", Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        return R.layout.delegate_home_index;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        initFuncs();
        toolBar.setTitle("幼儿园");
        select_class = rootView.findViewById(R.id.select_class);
        //提前入园
        ahead_into_kindergarten = rootView.findViewById(R.id.ahead_into_kindergarten);
        baoba_ahead_into_kindergarten = rootView.findViewById(R.id.baoba_ahead_into_kindergarten);
        // The title itself is the click target, and it shows the nursery name set in
        // fillHomeIndex.
        toolBar.findViewById(R.id.toolbar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SelectCampuActivity.class));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new IndexFunsAdapter(funcs, new OnItemClickListener<Integer>() {
            private String class_name;

            @Override
            public void onItemClick(Integer index) {
                Intent intent = new Intent();
                // Cases 0 to 7 match the tile numbers given in initFuncs, and an index outside
                // that range does nothing. Cases 0 to 2 first check the class label. While the
                // label still shows the placeholder, they open class selection with request code 0
                // instead of the feature, so the result arrives in onActivityResult.
                switch (index){
                    //班级公告
                    case 0:
                        class_name = (String) select_class.getText();
                        if(class_name.equals("选择班级")){
                            startActivityForResult(new Intent(getActivity(), SelectBabyClassActivity.class),0);
                        }else{
                            intent.setClass(getActivity(), ClassNoticeActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //班级风采
                    case 1:
                        class_name = (String) select_class.getText();
                        if(class_name.equals("选择班级")){
                            startActivityForResult(new Intent(getActivity(), SelectBabyClassActivity.class),0);
                        }else {
                            // Only this tile forwards class_id, together with type 10.
                            intent.setClass(getActivity(), ClassStyleActivity.class)
                                    .putExtra("class_id",class_id)
                                    .putExtra("type",10);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        class_name = (String) select_class.getText();
                        if(class_name.equals("选择班级")){
                            // Leave and attendance passes type 1 to class selection, unlike the
                            // plain selection used by cases 0 and 1.
                            startActivityForResult(new Intent(getActivity(), SelectBabyClassActivity.class)
                                    .putExtra("type",1),0);
                        }else{
                            intent.setClass(getActivity(), LeaveAndCheckActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        intent.setClass(getActivity(), HomeworkActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(getActivity(), SchoolStyleActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(getActivity(), InviteBindingActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        ClassSelectActivity.Companion.startActivity(getActivity(), 11);
                        break;
                    case 7:
                        CookBookActivity.Companion.startActivity(getActivity());
                        break;
                }
            }
        }));
        select_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same request code 0 as the tiles, so every class choice is handled by
                // the one branch in onActivityResult.
                startActivityForResult(new Intent(getActivity(), SelectBabyClassActivity.class),0);

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSucEvent(SelectCampuEvent selectCampuEvent) {
        if (selectCampuEvent.isSuc) {
            // A new campus invalidates the chosen class. The stored id is emptied and the label
            // returns to the placeholder, so the first three tiles ask for a class again, and then
            // the index is reloaded for the new campus.
            class_id = "";
            SPUtil.Companion.getInstance("teacher",getContext()).write("classid",class_id);

            select_class.setText("选择班级");

            requestData();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so the index is fetched again after any other
        // activity closes.
        requestData();
    }

    public void requestData(){
        // The campus id is read from the "teacher" SPUtil store; this fragment only reads it.
        mPresenter.getHomeIndex(SPUtil.Companion.getInstance("teacher",getContext()).read("campusId"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//        RequestCode==0 && resultCode==1，才执行
        if (requestCode == 0 && resultCode == 1 ) {
            class_id = data.getStringExtra("class_id");
            String class_name = data.getStringExtra("class_name");
            SPUtil.Companion.getInstance("teacher",getContext()).write("classid",class_id);
            select_class.setText(class_name);
        }
    }

    @Override
    public void fillHomeIndex(HomeIndex data) {
        noticeData = data.getNoticeData();
        // With no entries the banner is hidden; otherwise only the first entry is used.
        if (noticeData.size() == 0) {
            baoba_ahead_into_kindergarten.setVisibility(View.GONE);
        } else {
            baoba_ahead_into_kindergarten.setVisibility(View.VISIBLE);
            String checkInType = noticeData.get(0).getCheckInType();
            // The banner text is replaced only for an early check-in entry. For any other type it
            // keeps its earlier text and stays visible and clickable.
            if ("TEACHER_STUDENT_EARLY_CHECK_IN".equals(checkInType)) {
                ahead_into_kindergarten.setText(noticeData.get(0).getStudentName() + "申请" + noticeData.get(0).getSignTime() + "提前入园");
            }
            baoba_ahead_into_kindergarten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LeaveAndCheckActivity.class));
                }
            });
        }
        String strHelloTip ="早上好！";
        // 获取Calendar对象
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 获取时间（24小时格式）
        // Hours 0 to 23 are all covered, so the default is always replaced; for example, 13:30
        // gives hour 13 and the noon greeting.
        if (hour >= 0 && hour < 5) {
            strHelloTip = "凌晨了，早点休息！";
        } else if (hour >= 5 && hour < 12) {
            strHelloTip = "早上好！";
        } else if (hour >= 12 && hour < 14) {
            strHelloTip = "中午好！";
        } else if (hour >= 14 && hour < 18) {
            strHelloTip = "下午好！";
        } else if (hour >= 18 && hour <= 23) {
            strHelloTip = "晚上好！";
        }
        tvGreed.setText(data.getName() + "老师，" + strHelloTip);
        toolBar.setTitle(data.getNurseryName());
        // Teacher name and campus home URL go to the "teacher" SharedPreferences file through two
        // separate edits, each applied asynchronously.
        SharedPreferences sharedPreferences = TeacherCore.Companion.getApplicationContext().getSharedPreferences("teacher",Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("teacherName",data.getName()).apply();
        sharedPreferences.edit().putString("campusHomeUrl",data.getCampusHomeUrl()).apply();

        // Uid and token are overwritten only when the response carries a non-empty value, so an
        // empty field keeps the stored one.
        if(!TextUtils.isEmpty(data.getUid())){
            SPUtil.Companion.getInstance("teacher",getContext()).write("user_id",data.getUid());
            TeacherExtensionKt.loge("更新Uid");
        }
        if(!TextUtils.isEmpty(data.getToken())){
            SPUtil.Companion.getInstance("teacher",getContext()).write("token",data.getToken());
            TeacherExtensionKt.loge("更新Token");
        }
    }



    /**
     * Appends the eight tiles in grid order; the titles and numbers here match the cases in
     * onItemClick.
     */
    private void initFuncs() {
        funcs.add(new IndexFunc(R.mipmap.ic_class_notice, "班级公告", 0));
        funcs.add(new IndexFunc(R.mipmap.ic_class_style, "班级风采", 1));
        funcs.add(new IndexFunc(R.mipmap.ic_check_leave, "请假考勤", 2));
        funcs.add(new IndexFunc(R.mipmap.ic_baby_homework, "亲子作业", 3));
        funcs.add(new IndexFunc(R.mipmap.ic_beautiful_campus, "校园风采", 4));
        funcs.add(new IndexFunc(R.mipmap.ic_invate_bind, "邀请绑定", 5));
        funcs.add(new IndexFunc(R.mipmap.ic_class_lesson, "本周课程", 6));
        funcs.add(new IndexFunc(R.mipmap.ic_cook_book, "本周食谱", 7));
    }





}
