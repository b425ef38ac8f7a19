/*
 * Binds AppraiseStudentFragment's toolbar and list from the view passed in, so it needs the
 * fragment's inflated root rather than a window. unbind clears both fields and throws if called
 * again.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class AppraiseStudentFragment_ViewBinding implements Unbinder {
  private AppraiseStudentFragment target;

  @UiThread
  public AppraiseStudentFragment_ViewBinding(AppraiseStudentFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolbarCompat.class);
    // Each lookup throws if the id is absent or has another type, so the layout must contain a
    // RecyclerView with this id.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppraiseStudentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.recyclerview = null;
  }
}
