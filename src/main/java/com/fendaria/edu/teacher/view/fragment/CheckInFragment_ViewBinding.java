/*
 * Connects CheckInFragment to its layout. The constructor finds each required view by id, casts it
 * into the fragment's field, and attaches click listeners that call showRili and repairCheck. The
 * two clickable views are also kept here so unbind can detach their listeners after nulling every
 * field. unbind may run only once, and a second call throws IllegalStateException because target
 * is cleared first.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;

public class CheckInFragment_ViewBinding implements Unbinder {
  private CheckInFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment's own field is nulled
   * separately.
   */
  private View rlRiliView;

  private View btnRepairCheckView;

  @UiThread
  public CheckInFragment_ViewBinding(final CheckInFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, and the description text names both
    // for the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.rl_rili, "field 'rl_rili' and method 'showRili'");
    target.rl_rili = Utils.castView(view, R.id.rl_rili, "field 'rl_rili'", RelativeLayout.class);
    rlRiliView = view;
    // ButterKnife's debouncing listener ignores further clicks until a task it posts to the main
    // thread has run, then forwards the click to the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRili();
      }
    });
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_cur_date = Utils.findRequiredViewAsType(source, R.id.tv_cur_date, "field 'tv_cur_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_repair_check, "field 'btn_repair_check' and method 'repairCheck'");
    target.btn_repair_check = Utils.castView(view, R.id.btn_repair_check, "field 'btn_repair_check'", Button.class);
    btnRepairCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.repairCheck();
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails at the check above rather than
    // touching the fragment.
    this.target = null;

    target.rl_rili = null;
    target.tv_count = null;
    target.tv_cur_date = null;
    target.btn_repair_check = null;
    target.recyclerview = null;
    target.swiperefreshlayout = null;

    rlRiliView.setOnClickListener(null);
    rlRiliView = null;
    btnRepairCheckView.setOnClickListener(null);
    btnRepairCheckView = null;
  }
}
