/*
 * Binds MessageFragment's toolbar, message list, empty-state views and swipe-refresh layout from
 * the fragment's root view. unbind clears all of them and may run only once.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolbarCompat.class);
    target.msg_recycler_view = Utils.findRequiredViewAsType(source, R.id.msg_recycler_view, "field 'msg_recycler_view'", RecyclerView.class);
    // The empty layout is taken as a plain View with no cast, so any view type with this id
    // satisfies it; its message text is bound separately below.
    target.layout_empty = Utils.findRequiredView(source, R.id.layout_empty, "field 'layout_empty'");
    target.tv_empty_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tv_empty_msg'", TextView.class);
    // Must be the support library's SwipeRefreshLayout, the type this lookup casts to.
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.msg_recycler_view = null;
    target.layout_empty = null;
    target.tv_empty_msg = null;
    target.refresh_layout = null;
  }
}
