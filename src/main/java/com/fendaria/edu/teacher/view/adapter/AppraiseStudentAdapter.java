/*
 * For each bound position, wraps the row view in a fresh CommentStudentHolder and fills the avatar
 * and name from the StudentInfo. Every row's button gets the same buttonText. Each bind creates
 * one click listener that captures that position's data and puts it on both the row and its
 * button.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.commonbase.BaseRecyclerViewAdapter;
import com.fendaria.edu.teacher.commonbase.BaseViewHolder;
import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.view.OnItemClickListener;

import java.util.List;

/**
 * Student rows: avatar, name and a button labelled buttonText. Tapping the row or the button
 * reports that row's StudentInfo to the listener.
 */
public class AppraiseStudentAdapter extends BaseRecyclerViewAdapter<StudentInfo, BaseViewHolder> {

    private OnItemClickListener<StudentInfo> listener;
    private String buttonText;

    public AppraiseStudentAdapter(int layoutResId, List<StudentInfo> data, OnItemClickListener<StudentInfo> listener, String buttonText) {
        super(layoutResId, data);
        this.listener = listener;
        this.buttonText = buttonText;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final StudentInfo data, int position) {
        // A new holder wraps the row on every bind, so its view fields come from the current
        // itemView and no cached holder is used.
        CommentStudentHolder mHolder = new CommentStudentHolder(holder.itemView);
        ExtensionKt.displayCircleImage(mHolder.itemView.getContext(), data.getPicture(), mHolder.iv_face, R.mipmap.eg_default_baby);
        mHolder.tv_name.setText(data.getName());
        mHolder.btn_look.setText(buttonText);
        // Built on each bind and capturing the final data, so a recycled row reports the item it
        // now shows; setting it again replaces the previous listener.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(data);
            }
        };
        mHolder.itemView.setOnClickListener(onClick);
        mHolder.btn_look.setOnClickListener(onClick);
    }


    static class CommentStudentHolder extends BaseViewHolder {

        public CommentStudentHolder(View itemView) {
            super(itemView);
        }

        @BindView(R.id.iv_face)
        ImageView iv_face;

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.btn_look)
        TextView btn_look;

    }

}
