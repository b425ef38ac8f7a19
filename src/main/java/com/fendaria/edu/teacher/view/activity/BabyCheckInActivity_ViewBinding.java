/*
 * Wires BabyCheckInActivity's annotated fields and click methods to its layout, and undoes that in
 * unbind. The constructor looks up each required view by id, casts it to the field's type, and
 * routes clicks on the two buttons to disagree and agree. The two clicked views are kept so unbind
 * can detach their listeners after it clears the target's fields.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class BabyCheckInActivity_ViewBinding implements Unbinder {
  private BabyCheckInActivity target;

  private View view2131296782;

  private View view2131296751;

  @UiThread
  public BabyCheckInActivity_ViewBinding(BabyCheckInActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyCheckInActivity_ViewBinding(final BabyCheckInActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, throws here with the quoted description in the
    // message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolbarCompat.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.ll_detail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'll_detail'", LinearLayout.class);
    target.ll_agree = Utils.findRequiredViewAsType(source, R.id.ll_agree, "field 'll_agree'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_disagree, "field 'tv_disagree' and method 'disagree'");
    target.tv_disagree = Utils.castView(view, R.id.tv_disagree, "field 'tv_disagree'", TextView.class);
    view2131296782 = view;
    // This is ButterKnife's debouncing listener, which ignores further clicks until it re-enables
    // itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disagree();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tv_agree' and method 'agree'");
    target.tv_agree = Utils.castView(view, R.id.tv_agree, "field 'tv_agree'", TextView.class);
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyCheckInActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.tv_date = null;
    target.calendarView = null;
    target.ll_detail = null;
    target.ll_agree = null;
    target.tv_disagree = null;
    target.tv_agree = null;

    view2131296782.setOnClickListener(null);
    view2131296782 = null;
    view2131296751.setOnClickListener(null);
    view2131296751 = null;
  }
}
