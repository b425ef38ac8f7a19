/*
 * Connects the LeaveApplyActivity fields to views in its layout and routes clicks on the type,
 * start, end and submit views to the activity's handler methods. The constructor looks up every
 * view by id, stores it on the activity, and keeps the clickable ones in its own fields. unbind
 * later clears those references and detaches the click listeners. The constructor must run after
 * the layout is set, and unbind may run only once.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class LeaveApplyActivity_ViewBinding implements Unbinder {
  private LeaveApplyActivity target;

  /**
   * Keeps the ll_type view so unbind can remove its listener; the next three fields do the same
   * for ll_start, ll_end and btn_submit.
   */
  private View view2131296562;

  private View view2131296561;

  private View view2131296550;

  private View view2131296340;

  @UiThread
  public LeaveApplyActivity_ViewBinding(LeaveApplyActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveApplyActivity_ViewBinding(final LeaveApplyActivity target, View source) {
    this.target = target;

    View view;
    // The required-view helpers throw if an id is absent or the view has the wrong type; the
    // quoted text names the field and method in that error.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolbarCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_type, "field 'll_type' and method 'chooseType'");
    target.ll_type = Utils.castView(view, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    view2131296562 = view;
    // DebouncingOnClickListener suppresses extra clicks delivered in quick succession, so a double
    // tap triggers chooseType once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseType();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_start, "field 'll_start' and method 'chooseStart'");
    target.ll_start = Utils.castView(view, R.id.ll_start, "field 'll_start'", LinearLayout.class);
    view2131296561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end, "field 'll_end' and method 'chooseEnd'");
    target.ll_end = Utils.castView(view, R.id.ll_end, "field 'll_end'", LinearLayout.class);
    view2131296550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEnd();
      }
    });
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
    target.et_mark = Utils.findRequiredViewAsType(source, R.id.et_mark, "field 'et_mark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'submit'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    view2131296340 = view;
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
    LeaveApplyActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of setting fields to null
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.ll_type = null;
    target.ll_start = null;
    target.ll_end = null;
    target.tv_type = null;
    target.tv_start = null;
    target.tv_end = null;
    target.et_mark = null;
    target.btn_submit = null;

    // Removing the listeners drops the references the anonymous handlers hold to the activity.
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
    view2131296550.setOnClickListener(null);
    view2131296550 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
  }
}
