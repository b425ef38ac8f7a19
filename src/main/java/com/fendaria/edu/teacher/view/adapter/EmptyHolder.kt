/*
 * A placeholder row whose only action, setMessage, writes the given text into tv_empty_msg.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.fendaria.edu.teacher.R

/**
 * 加载为空
 */

class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setMessage(msg: String) {
        itemView.findViewById<TextView>(R.id.tv_empty_msg).text = msg
    }
}
