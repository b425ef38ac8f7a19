/*
 * Shows a fixed list of IndexFunc entries as tappable tiles, each with an icon and a title. A tap
 * reports the entry's own index field to the listener, not the adapter position.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.domain.IndexFunc;
import com.fendaria.edu.teacher.view.OnItemClickListener;

import java.util.List;

public class IndexFunsAdapter extends RecyclerView.Adapter<IndexFunsAdapter.IndexFunsHolder> {

    private List<IndexFunc> funs;
    private OnItemClickListener<Integer> listener;

    /**
     * The listener comes in as a raw type and is stored as one taking Integer, which matches the
     * index values passed on clicks.
     */
    public IndexFunsAdapter(List<IndexFunc> funs, OnItemClickListener listener) {
        this.funs = funs;
        this.listener = listener;
    }

    @Override
    public IndexFunsHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_index_fun, viewGroup, false);
        return new IndexFunsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IndexFunsHolder indexFunsHolder, int position) {
        // Final so the click handler below can capture the entry bound at this position.
        final IndexFunc indexFunc = funs.get(position);
        indexFunsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if(listener != null) {
                    listener.onItemClick(indexFunc.index);
                }
            }
        });

        indexFunsHolder.bindData(indexFunc);
    }

    @Override
    public int getItemCount() {
        return funs.size();
    }

    static class IndexFunsHolder extends RecyclerView.ViewHolder {

        public IndexFunsHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up both views by id on every bind, since the holder keeps no view fields.
         */
        public void bindData(IndexFunc indexFunc) {
            ((TextView) itemView.findViewById(R.id.tv_func_name)).setText(indexFunc.title);
            ((ImageView) itemView.findViewById(R.id.iv_func_src)).setImageResource(indexFunc.drawable);
        }
    }
}
