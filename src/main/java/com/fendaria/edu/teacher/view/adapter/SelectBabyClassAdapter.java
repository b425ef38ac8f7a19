/*
 * Shows a list of ClassInfo rows, each setting only the class name into tv_classname, while
 * BaseQuickAdapter creates and recycles the holders; the data list may be null.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.domain.ClassInfo;

import java.util.List;

public class SelectBabyClassAdapter extends BaseQuickAdapter<ClassInfo, BaseViewHolder> {

    public SelectBabyClassAdapter(int layoutResId, @Nullable List<ClassInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassInfo item) {
        helper.setText(R.id.tv_classname, item.getClassName());
    }
}
