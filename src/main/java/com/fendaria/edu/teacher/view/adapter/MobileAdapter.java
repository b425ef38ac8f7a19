/*
 * Fills each row of a contact list from a MobileInf record with a round picture, a line joining
 * student, relation and name, and the phone number. Only the call button is clickable, and it
 * hands the whole record to the listener.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.commonbase.BaseRecyclerViewAdapter;
import com.fendaria.edu.teacher.commonbase.BaseViewHolder;
import com.fendaria.edu.teacher.domain.MobileInf;
import com.fendaria.edu.teacher.view.OnItemClickListener;

import java.util.List;

public class MobileAdapter extends BaseRecyclerViewAdapter<MobileInf, BaseViewHolder>{

    private OnItemClickListener<MobileInf> listener;

    public MobileAdapter(int layoutResId, List<MobileInf> data, OnItemClickListener<MobileInf> listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final MobileInf data, int position) {
        // The base holder's row view is wrapped in a new CommentStudentHolder on every bind to
        // reach its annotated view fields.
        final CommentStudentHolder mHolder = new CommentStudentHolder(holder.itemView);
        ExtensionKt.displayCircleImage(mHolder.itemView.getContext(),data.getPicture(),mHolder.iv_face,R.mipmap.eg_default_baby);
        // Example: student "X", relation "妈妈" and name "Y" give "X的妈妈Y".
        mHolder.tv_name.setText(data.getStudent()+"的"+data.getRelation()+data.getName());
        mHolder.tv_phone.setText(data.getPhone());
        mHolder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed to the constructor must not be null, since this call has no
                // check.
                listener.onItemClick(data);
            }
        });


    }


    static class CommentStudentHolder extends BaseViewHolder {

        public CommentStudentHolder(View itemView) {
            super(itemView);
        }

        @BindView(R.id.tv_name) TextView tv_name;

        @BindView(R.id.iv_face)
        ImageView iv_face;

        @BindView(R.id.tv_phone)
        TextView tv_phone;

        @BindView(R.id.btn_call)
        ImageButton btn_call;

    }

}
