/*
 * Shows notices in a RecyclerView with three kinds of row chosen by position: a notice row (type
 * 0), and a single empty-message row (type 1) when the list is null or empty. When canLoadMore is
 * on, a trailing loading row (type 2) follows the notices. getItemCount and getItemViewType must
 * agree on these rules. onCreateViewHolder inflates the layout for each type, and onBindViewHolder
 * picks what to bind from the holder's class. The list passed in is stored as is, not copied.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.app.TeacherCore;
import com.fendaria.edu.teacher.domain.LoadingDomain;
import com.fendaria.edu.teacher.domain.NoticeDetailForList;
import com.fendaria.edu.teacher.view.OnItemClickListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ClassNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NoticeDetailForList> msgList;
    private OnItemClickListener<NoticeDetailForList> listener;
    /**
     * Starts off, so no loading row appears until setCanLoadMore(true).
     */
    private boolean canLoadMore = false;

    /**
     * Shared by every loading row; its callback does nothing and returns null.
     */
    private LoadingDomain defaultLoading = new LoadingDomain(0, "正在加载...", new Function1<kotlin.Unit, kotlin.Unit>() {
        @Override
        public Unit invoke(Unit unit) {
            return null;
        }
    });

    public ClassNoticeAdapter(List<NoticeDetailForList> msgList, OnItemClickListener<NoticeDetailForList> listener) {
        this.msgList = msgList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Any type other than 0 or 1 falls through to the loading layout.
        if(type == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_class_notice, viewGroup, false);
            return new ClassNoticeHolder(itemView, listener);
        } else if(type == 1) {
            return new EmptyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_empty, viewGroup, false));
        } else {
            return new LoadingHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).setMessage("暂无消息");
        } else if(holder instanceof ClassNoticeHolder) {
            ((ClassNoticeHolder) holder).bindData(msgList.get(position));
        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).exchangeState(defaultLoading);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, the empty message, even when canLoadMore is
        // on.
        if((msgList == null || msgList.isEmpty())) {
            return 1;
        }

        // Example: 5 notices with canLoadMore on give 6 rows, and the sixth, at position 5, is the
        // loading row.
        return canLoadMore ? msgList.size() + 1 : msgList.size();
    }

    /**
     * Only stores the flag; RecyclerView sees the new row count only after the adapter is next
     * notified.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public int getItemViewType(int position) {
        if(msgList == null || msgList.isEmpty()) {
            return 1;
        }

        // A position equal to the list size is the slot just past the last notice, which exists
        // only when canLoadMore adds it.
        return position == msgList.size() ? 2 : 0;
    }

    static class ClassNoticeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_notice_title)
        TextView tvTitle;

        @BindView(R.id.tv_notice_publisher)
        TextView tvPublisher;

        @BindView(R.id.tv_notice_time)
        TextView tvTime;

        @BindView(R.id.tv_notice_status)
        TextView tvStatus;

        @BindView(R.id.tv_notice_read)
        TextView tvRead;

        private OnItemClickListener<NoticeDetailForList> listener;

        public ClassNoticeHolder(View itemView, OnItemClickListener<NoticeDetailForList> listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        public void bindData(NoticeDetailForList detail) {
            tvTitle.setText(detail.getTitle());
            tvPublisher.setText("发布人：" + detail.getCreatedUser());
            tvTime.setText(detail.getCreatedAt());

            tvStatus.setText(detail.isPush() == 0 ? "未发布" : "已发布");
            // Total readers are read plus unread; with 3 read and 2 unread the label is "阅读3/5".
            tvRead.setText("阅读" + detail.isReadNum() + "/" + (detail.getUnReadNum() + detail.isReadNum()));

            // Colors are read from the application context on every bind; isPush() of 0 means
            // unreleased and uses wordDefault.
            int unReleasedColor = TeacherCore.Companion.getApplicationContext().getResources().getColor(R.color.wordDefault);

            int releasedColor = TeacherCore.Companion.getApplicationContext().getResources().getColor(R.color.black_999);

            tvStatus.setTextColor(detail.isPush() == 0 ? unReleasedColor : releasedColor);

            // With a null listener, rows get no click handler at all.
            if(listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(detail);
                    }
                });
            }

        }
    }

}
