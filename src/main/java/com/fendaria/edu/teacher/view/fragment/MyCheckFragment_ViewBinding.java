/*
 * Binds MyCheckFragment's calendar, date label, detail container and empty label from the given
 * root view, and nulls them on unbind; unbinding twice throws.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.fendaria.edu.teacher.R;

public class MyCheckFragment_ViewBinding implements Unbinder {
  private MyCheckFragment target;

  @UiThread
  public MyCheckFragment_ViewBinding(MyCheckFragment target, View source) {
    this.target = target;

    // The calendar must be the imported calendar library's CalendarView, the type this cast
    // checks; a different view with the same id throws.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.ll_detail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'll_detail'", LinearLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCheckFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields cleared, the fragment must not touch these views after unbind until a new
    // binding fills them again.
    target.calendarView = null;
    target.tv_date = null;
    target.ll_detail = null;
    target.tv_empty = null;
  }
}
