/*
 * Fills each row of a check-in list from a CheckinData record: a round face picture, the name, a
 * status label colored by its code, and an icon for status "9". bindTheData wraps the base
 * holder's row view in a new CheckInHolder on every call and reaches the views through that
 * wrapper. A tap on the whole row sends the record to the item listener. A tap on the status label
 * of an early clock-in request (status "6") sends the row's position to the child listener
 * instead.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.commonbase.BaseRecyclerViewAdapter;
import com.fendaria.edu.teacher.commonbase.BaseViewHolder;
import com.fendaria.edu.teacher.domain.CheckinData;
import com.fendaria.edu.teacher.view.OnItemClickListener;

import java.util.List;

public class CheckInAdapter extends BaseRecyclerViewAdapter<CheckinData, BaseViewHolder> {

    private OnItemClickListener<CheckinData> listener;
    /**
     * Set only through setOnItemChildClickListener, and it must be set before any status-6 label
     * is tapped, since the click handler calls it without a check.
     */
    private OnItemChildClickListener childlistener;

    public CheckInAdapter(int layoutResId, List<CheckinData> data, OnItemClickListener<CheckinData> listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, CheckinData data, int position) {
        final CheckInHolder mHolder = new CheckInHolder(holder.itemView);
        Glide.with(holder.itemView.getContext()).load(data.getPicture()).into(mHolder.iv_face);
        ExtensionKt.displayCircleImage(holder.itemView.getContext(),data.getPicture(),mHolder.iv_face,R.mipmap.eg_default_baby);
        mHolder.tv_name.setText(data.getName());

        // Hidden first so a recycled row does not keep the icon from an earlier record; only
        // status "9" shows it again.
        mHolder.img_clock_failure.setVisibility(View.GONE);
        String clock_status = data.getSignStatus();
        if ("9".equals(data.getSignStatus())) {
            mHolder.img_clock_failure.setVisibility(View.VISIBLE);
        }
        signStatus(mHolder.tv_status, clock_status, data.getAuditStatus());

        // The choice rests on the label text that signStatus writes, so it matches status "6" only
        // while that branch sets exactly this string.
        if (mHolder.tv_status.getText().equals("早打卡申请")){

            mHolder.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击申请
                    childlistener.onItemChildClick(position);
                }
            });

        } else {
            // A recycled row of a request loses the request's tap and background.
            mHolder.tv_status.setOnClickListener(null);
            mHolder.tv_status.setBackgroundResource(0);
        }

        // A new listener is set on each bind, so the row always reports the record it currently
        // shows.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(data);

            }
        });

    }

    /**
     * 出勤状态显示
     * status	0-缺勤、2-迟到、3-早退、4-请假、5-补勤、6-早打卡申请、7-早打卡同意、9-早打卡失效，其他为已签到
     * 当被请假的时候需要显示具体的情况
     * leaveStatus	请假审核状态 0、待审核 1、同意 2、拒绝
     */
    private void signStatus(TextView tv, String status, String leaveStatus) {
        // Maps the status code to a label and color. Status "1", null or any unlisted value falls
        // to the last branch, "已签到" in gray. Example: status "4" with leaveStatus "1" gives
        // "请假(同意)" in #2ed9b3. Status "4" with any other leaveStatus sets only the color, and
        // branches "6", "7" and "9" set only the text, so each of these keeps the other property
        // as the view already had it.
        if("0".equals(status)) {
            tv.setText("缺勤");
            tv.setTextColor(0xffff0000);
        }else if("2".equals(status)) {
            tv.setText("迟到");
            tv.setTextColor(Color.parseColor("#fc5640"));
        }else if("3".equals(status)) {
            tv.setText("早退");
            tv.setTextColor(Color.parseColor("#fc5640"));
        }else if("4".equals(status)) {
            tv.setTextColor(Color.parseColor("#2ed9b3"));
            if ("0".equals(leaveStatus)
                    ) {
                tv.setText("请假(待审核)");
            } else if ("1".equals(leaveStatus)) {
                tv.setText("请假(同意)");
            } else if ("2".equals(leaveStatus)) {
                tv.setText("请假(拒绝)");
            }

        }else if("5".equals(status)) {
            tv.setText("补勤");
            tv.setTextColor(Color.parseColor("#fc5640"));
        }else if("6".equals(status)){
            tv.setText("早打卡申请");
            // This background marks the label as a tappable request; bindTheData clears it for
            // every other label.
            tv.setBackgroundResource(R.drawable.bg_corner_primary_2dp);
        } else if ("7".equals(status)) {
            tv.setText("早打卡同意");
        } else if ("9".equals(status)) {
            tv.setText("早打卡失效");
        }
        else {
            tv.setText("已签到");
            tv.setTextColor(Color.parseColor("#999999"));
        }
    }
    public void setOnItemChildClickListener(OnItemChildClickListener listener){
        this.childlistener = listener;
    }

    public interface OnItemChildClickListener{
        void onItemChildClick(int position);
    }


    static class CheckInHolder extends BaseViewHolder {

        public CheckInHolder(View itemView) {
            super(itemView);
        }

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.tv_status)
        TextView tv_status;

        @BindView(R.id.tv_clock_time)
        TextView tv_clock_time;

        @BindView(R.id.img_clock_failure)
        ImageView img_clock_failure;

        @BindView(R.id.iv_face)
        ImageView iv_face;
    }
}
