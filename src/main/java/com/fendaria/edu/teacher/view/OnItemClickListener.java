/*
 * Single-method callback interface that hands one item of type T to whoever implements it.
 */
package com.fendaria.edu.teacher.view;

public interface OnItemClickListener <T> {
    void onItemClick(T bean);
}
