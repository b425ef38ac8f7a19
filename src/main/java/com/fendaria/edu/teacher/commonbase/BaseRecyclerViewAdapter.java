/*
 * Inflates one layout for every row, wraps it in a BaseViewHolder and hands each item with its
 * position to the subclass's bindTheData. It keeps the caller's list itself, so later changes to
 * it show once the caller notifies the adapter.
 */
package com.fendaria.edu.teacher.commonbase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的列表适配器，子类在 bindTheData 中填充数据；data 为调用方的列表
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private int layoutResId;
    /**
     * The same list object the caller passed, not a copy.
     */
    private List<T> data;

    public BaseRecyclerViewAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    protected abstract void bindTheData(VH holder, T data, int position);

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindTheData(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never reads it.
        return data == null ? 0 : data.size();
    }
}
