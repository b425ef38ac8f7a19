/*
 * Binds StudentInfo rows that show a round photo, the name and a checkbox whose state is stored in
 * each StudentInfo. Toggling the box writes the new state into that student, then reports the
 * student to the OnItemClickListener given at construction, so the caller always gets an object
 * whose checked flag is current.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RepairCheckInAdapter extends BaseRecyclerViewAdapter<StudentInfo, BaseViewHolder> {

    /**
     * Called on each user toggle with the student whose flag was just updated; it is used without
     * a null check, so it must be non-null.
     */
    private OnItemClickListener<StudentInfo> listener;

    public RepairCheckInAdapter(int layoutResId, List<StudentInfo> data, OnItemClickListener<StudentInfo> listener) {
        super(layoutResId,data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final StudentInfo data, int position) {
        // A fresh holder is wrapped around the row view on each bind only to reach the typed view
        // fields, and it is not kept.
        RepairCheckInHolder mHolder = new RepairCheckInHolder(holder.itemView);
        // Loads the student's picture as a circle into iv_face, passing eg_default_baby as the
        // default image.
        ExtensionKt.displayCircleImage(
                holder.itemView.getContext(),
                data.getPicture(),
                mHolder.iv_face,
                R.mipmap.eg_default_baby);
        mHolder.tv_name.setText(data.getName());

        // Restores the stored state so a recycled row shows this student's checkbox, not the
        // previous one. The previous student's listener is dropped first, so binding taps no one.
        mHolder.cb_check.setOnCheckedChangeListener(null);
        mHolder.cb_check.setChecked(data.isChecked());
        mHolder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before the listener runs, so the reported student already
                // carries the new value.
                data.setChecked(isChecked);
                listener.onItemClick(data);
            }
        });
    }


    static class RepairCheckInHolder extends BaseViewHolder {

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.iv_face)
        ImageView iv_face;

        @BindView(R.id.cb_check)
        CheckBox cb_check;

        public RepairCheckInHolder(View itemView) {
            super(itemView);
        }
    }
}
