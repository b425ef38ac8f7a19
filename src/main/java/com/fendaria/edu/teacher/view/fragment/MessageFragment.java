/*
 * Shows a pull-to-refresh list of phone contacts fetched from the server and opens the system
 * dialer for a tapped entry. initData requests the list, setList swaps between the list and an
 * empty placeholder, and the adapter reads the same mList instance that setList refills in place.
 * Swiping down hides the swipe spinner at once and repeats the request, which shows its own
 * progress indicator instead.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.domain.MobileInf;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider;
import com.fendaria.edu.teacher.view.OnItemClickListener;
import com.fendaria.edu.teacher.view.adapter.MobileAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 消息列表
 */

public class MessageFragment extends BaseFragment {
    @BindView(R.id.toolBar)
    ToolbarCompat toolBar;
    @BindView(R.id.msg_recycler_view)
    RecyclerView msg_recycler_view;
    @BindView(R.id.layout_empty)
    View layout_empty;
    @BindView(R.id.tv_empty_msg)
    TextView tv_empty_msg;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refresh_layout;

    /**
     * Passed to the adapter by reference, so it must be mutated in place (clear/addAll) rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private List<MobileInf> mList = new ArrayList<>();
    private MobileAdapter adapter;

    @Override
    protected Object setLayout() {
        return R.layout.delegate_message;
    }

    @Override
    public void initData() {
        getMobileList();
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        toolBar.setTitle("消息");
        msg_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecycleViewDivider decoration = new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL);
        msg_recycler_view.addItemDecoration(decoration);
        // Each row tap passes that row's MobileInf, and its phone number goes to the dialer.
        adapter = new MobileAdapter(R.layout.item_mobile_info, mList, new OnItemClickListener<MobileInf>() {
            @Override
            public void onItemClick(MobileInf mobileInf) {
                callPhoneWithoutReg(mobileInf.getPhone());
            }
        });
        msg_recycler_view.setAdapter(adapter);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared straight away because getMobileList calls
                // showProgress, so the two indicators are not shown together.
                refresh_layout.setRefreshing(false);
                initData();
            }
        });

        // The placeholder text is set once here; setList only toggles its visibility.
        tv_empty_msg.setText("暂无消息");
    }

    private void setList(List<MobileInf> list) {
        // Null and empty results are treated the same; mList is left untouched in that case, so
        // earlier rows stay in the adapter but the RecyclerView is hidden.
        if (list == null || list.size() == 0) {
            layout_empty.setVisibility(View.VISIBLE);
            msg_recycler_view.setVisibility(View.GONE);
        } else {
            msg_recycler_view.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
            mList.clear();
            mList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取电话列表
     */
    private void getMobileList() {
        showProgress();
        // The callback receives the parsed list and forwards it to setList; null is returned
        // because Kotlin's Unit-returning lambdas need a return value from Java.
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().getMobileList(ApiManager.generalRequestBody(null)), new Function1<List<MobileInf>, Unit>() {
            @Override
            public Unit invoke(List<MobileInf> mobileInfs) {
                setList(mobileInfs);
                return null;
            }
        }, MessageFragment.this);
    }

    /**
     * 打开拨号界面
     *
     * @param phoneNum 电话号码
     */
    private void callPhoneWithoutReg(String phoneNum) {
        // An empty string shows a toast instead of opening the dialer.
        if (phoneNum.isEmpty()) {
            toast("电话号码不存在！");
        } else {
            // ACTION_DIAL only pre-fills the number in the dialer and leaves placing the call to
            // the user, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

}
