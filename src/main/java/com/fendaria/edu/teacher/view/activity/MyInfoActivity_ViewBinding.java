/*
 * Connects MyInfoActivity's fields to views under a root and routes clicks on four rows to the
 * activity's modify and open methods. Each clickable row is stored twice, in the activity field
 * and in a private view field here. That copy lets unbind() remove the click listeners after the
 * activity fields are nulled. Clicks go through DebouncingOnClickListener, which ignores rapid
 * repeat taps.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  private View viewll_imgs;

  private View viewll_name;

  private View viewll_sign;

  private View viewll_explain;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable row, holding the row while its field, private copy
    // and listener are set.
    View view;
    target.tv_explain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tv_explain'", TextView.class);
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tv_sign'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // The message names both the field and the method, so a missing ll_explain reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.ll_explain, "field 'll_explain' and method 'modifyExplain'");
    target.ll_explain = view;
    viewll_explain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls the captured target directly, so it stays live until unbind removes
        // it below.
        target.modifyExplain();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign, "field 'll_sign' and method 'modifySign'");
    target.ll_sign = view;
    viewll_sign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifySign();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_name, "field 'll_name' and method 'modifyName'");
    target.ll_name = view;
    viewll_name = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyName();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_imgs, "field 'll_imgs' and method 'openImgs'");
    // ll_imgs is the only row cast to LinearLayout; the other rows are kept as plain View.
    target.ll_imgs = Utils.castView(view, R.id.ll_imgs, "field 'll_imgs'", LinearLayout.class);
    viewll_imgs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openImgs();
      }
    });
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolbarCompat.class);
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoActivity target = this.target;
    // target is nulled first, so a repeated unbind() throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_explain = null;
    target.tv_sign = null;
    target.tv_name = null;
    target.ll_explain = null;
    target.ll_sign = null;
    target.ll_name = null;
    target.ll_imgs = null;
    target.toolBar = null;
    target.iv_face = null;

    // Listeners are cleared through the private copies, because the activity fields are already
    // null here.
    viewll_imgs.setOnClickListener(null);
    viewll_imgs = null;
    viewll_name.setOnClickListener(null);
    viewll_name = null;
    viewll_sign.setOnClickListener(null);
    viewll_sign = null;
    viewll_explain.setOnClickListener(null);
    viewll_explain = null;
  }
}
