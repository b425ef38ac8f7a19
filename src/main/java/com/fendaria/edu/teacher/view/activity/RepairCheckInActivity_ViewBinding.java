/*
 * Connects RepairCheckInActivity to its layout. The constructor looks up the toolbar, date text,
 * list, select-all checkbox and submit button by id and stores them in the activity's fields, and
 * it wires the button so a tap calls submit. unbind reverses this by clearing the fields and the
 * button's listener, and it can run only once per binding.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class RepairCheckInActivity_ViewBinding implements Unbinder {
  private RepairCheckInActivity target;

  /**
   * Kept apart from the activity's button field so unbind can still reach the view after that
   * field is cleared.
   */
  private View viewbtn_repair_check;

  @UiThread
  public RepairCheckInActivity_ViewBinding(RepairCheckInActivity target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set; a missing id makes the lookup throw with the quoted field description.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepairCheckInActivity_ViewBinding(final RepairCheckInActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolbarCompat.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.cb_all_check = Utils.findRequiredViewAsType(source, R.id.cb_all_check, "field 'cb_all_check'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_repair_check, "field 'btn_repair_check' and method 'submit'");
    target.btn_repair_check = Utils.castView(view, R.id.btn_repair_check, "field 'btn_repair_check'", Button.class);
    viewbtn_repair_check = view;
    // The debouncing listener drops taps that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairCheckInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.tv_date = null;
    target.recyclerview = null;
    target.cb_all_check = null;
    target.btn_repair_check = null;

    // The anonymous listener holds the activity through target, so detaching it here drops that
    // reference.
    viewbtn_repair_check.setOnClickListener(null);
    viewbtn_repair_check = null;
  }
}
