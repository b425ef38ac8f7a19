/*
 * Footer row that shows a LoadingDomain's message, shows its spinner only for type 0, and forwards
 * taps to its listener.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.fendaria.edu.teacher.domain.LoadingDomain
import kotlinx.android.synthetic.main.item_loading.view.*

class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun exchangeState(loadingDomain: LoadingDomain) {
        itemView.tv_msg.text = loadingDomain.msg
        itemView.pb_bar.visibility = if (0 == loadingDomain.type) View.VISIBLE else View.GONE
        itemView.setOnClickListener {
            // The listener takes Unit, so the footer passes no data to the caller.
            loadingDomain.listener.invoke(Unit)
        }
    }
}
