/*
 * Binds annotated view fields, including those declared in subclasses, against the row view, so
 * they are set once the constructor returns.
 */
package com.fendaria.edu.teacher.commonbase;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * 子类用 @BindView 声明控件，构造时绑定
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
