/*
 * Shows the class notice list with pull-to-refresh and cursor-based paging of ten items per
 * request. initData resets the cursor and asks ClassNoticePresenterImpl for the first page.
 * fillMessageList takes each page, clears the list only when the cursor was 0, appends the page,
 * and decides from its size whether more can be loaded. A scroll listener requests the next page
 * from lastId once the end is reached, and tapping a row fetches its detail, which goMessageDetail
 * routes to the editor or the read-only screen. A successful ClassNoticeEvent, subscribed from
 * onActivityCreated until onDestroy, triggers a full reload.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.ClassNoticeContract;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.domain.NoticeDetail;
import com.fendaria.edu.teacher.domain.NoticeDetailForList;
import com.fendaria.edu.teacher.presenter.ClassNoticePresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider;
import com.fendaria.edu.teacher.view.OnItemClickListener;
import com.fendaria.edu.teacher.view.activity.NoticeDetailActivity;
import com.fendaria.edu.teacher.view.activity.WriteNoticeActivity;
import com.fendaria.edu.teacher.view.adapter.ClassNoticeAdapter;
import com.fendaria.edu.teacher.view.event.ClassNoticeEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 类描述：班级公告列表界面
 */
public class ClassNoticeFragment extends BaseFragment implements ClassNoticeContract.IClassNoticeView {

    @BindView(R.id.toolbar)
    ToolbarCompat toolBar;

    @BindView(R.id.msg_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private ClassNoticeAdapter mAdapter;
    /**
     * Rows for the adapter: passed to its constructor, then cleared and appended in
     * fillMessageList before notifyDataSetChanged.
     */
    private List<NoticeDetailForList> msgList = new ArrayList<>();

    /**
     * Built with this fragment as its view, so the presenter answers through fillMessageList,
     * goMessageDetail and the showError methods.
     */
    private ClassNoticePresenterImpl mPresenter = new ClassNoticePresenterImpl(this);

    @Override
    protected Object setLayout() {
        return R.layout.delegate_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        toolBar.setTitle("班级公告");
        toolBar.setRightButtonText("发布");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        toolBar.setRightButtonResColor(R.color.btn_color_release);
        // The publish button opens WriteNoticeActivity without a "messageDetail" extra, unlike the
        // edit route in goMessageDetail.
        toolBar.setRightButtonClick(new Function1<Unit, Unit>() {
            @Override
            public Unit invoke(Unit unit) {
                Intent intent = new Intent(getActivity(), WriteNoticeActivity.class);
                startActivity(intent);
                return null;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ClassNoticeAdapter(msgList, new OnItemClickListener<NoticeDetailForList>() {
            @Override
            public void onItemClick(NoticeDetailForList messageDetailForList) {
                // Only the id is sent; the full NoticeDetail comes back through goMessageDetail.
                mPresenter.getMessageDetail(messageDetailForList.getId());
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL));

        refreshLayout.setColorSchemeColors(Color.parseColor("#2ed9b3"));
        // Pulling down restarts from the first page; the spinner is stopped again in
        // fillMessageList or in either showError.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = lm.findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // Fires only when three things hold: the last visible position is the adapter's
                // last row, the adapter reports exactly one row more than msgList holds, and the
                // previous page was full. Example: 10 notices and 11 adapter rows, last visible
                // position 10 and loadMore true, so page two is requested from lastId.
                if (lastItem == totalItemCount - 1
                        && msgList.size() == totalItemCount - 1
                        && loadMore) {
                    // Cleared before the request so further scroll callbacks do not send the same
                    // page again; fillMessageList sets it anew from the reply.
                    loadMore = false;
                    mPresenter.getMessageList(lastId, 10);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSucEvent(ClassNoticeEvent classNoticeEvent) {
        if (classNoticeEvent.isSuc) {
            initData();
        }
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

    /**
     * Paging cursor: 0 means the next reply replaces the list; otherwise it holds the id of the
     * last item of the last full page.
     */
    private int lastId = 0;
    private boolean loadMore = false;

    @Override
    public void initData() {
        // Resetting lastId makes fillMessageList treat the reply as a refresh and drop the old
        // rows.
        lastId = 0;
        loadMore = false;
        mPresenter.getMessageList(lastId, 10);
    }

    @Override
    public void showError(@NotNull String error) {
        super.showError(error);
        // refreshLayout is null after the binding's unbind, so an error arriving late must not
        // touch it.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void goMessageDetail(NoticeDetail noticeDetail) {
        // Notices with isPush() equal to 0 and canEdit "1" open in WriteNoticeActivity; every
        // other notice opens in NoticeDetailActivity. Both screens get the detail under
        // "messageDetail".
        if (noticeDetail.isPush() == 0 && "1".equals(noticeDetail.getCanEdit())) {
            Intent intent = new Intent(getActivity(), WriteNoticeActivity.class);
            intent.putExtra("messageDetail", noticeDetail);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            intent.putExtra("messageDetail", noticeDetail);
            startActivity(intent);
        }
    }

    @Override
    public void fillMessageList(List<NoticeDetailForList> list) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        boolean isRefresh;
        // The cursor is read before it is moved below, so a reply to initData, sent with lastId 0,
        // counts as a refresh.
        if (lastId == 0) {
            isRefresh = true;
        } else {
            isRefresh = false;
        }
        // A page shorter than 10 ends paging: loadMore goes false and lastId is kept. A full page
        // moves lastId to the id of its last item; for example, a page ending with id 51 makes the
        // next request start from 51.
        if (list.size() < 10) {
            loadMore = false;
        } else {
            loadMore = true;
            lastId = list.get(list.size() - 1).getId();
        }
        mAdapter.setCanLoadMore(loadMore);
        if (isRefresh) {
            msgList.clear();
        } else {
            // An empty page while paging gets a toast; an empty first page just clears the list.
            if (list.isEmpty()) {
                toast("没有更多数据");
            }
        }
        msgList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillMoreList(List<NoticeDetailForList> messageDetailForLists) {
        
    }

    @Override
    public void showError(@Nullable FamilyError error) {
        super.showError(error);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
