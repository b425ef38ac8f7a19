/*
 * Connects the @BindView fields of MineFragment to the views in an inflated layout and releases
 * them again. The constructor looks up each id in source and assigns it to the matching field;
 * unbind sets all of them to null and drops the target, so the pair must be called in that order,
 * at most once each.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted field name is used in that error message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolbarCompat.class);
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_profile = Utils.findRequiredViewAsType(source, R.id.tv_profile, "field 'tv_profile'", TextView.class);
    target.ll_my_profile = Utils.findRequiredViewAsType(source, R.id.ll_my_profile, "field 'll_my_profile'", LinearLayout.class);
    target.ll_modify_pwd = Utils.findRequiredViewAsType(source, R.id.ll_modify_pwd, "field 'll_modify_pwd'", LinearLayout.class);
    target.btn_exit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btn_exit'", Button.class);
  }

  /**
   * CallSuper makes subclasses that override unbind also clear these fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.iv_face = null;
    target.tv_name = null;
    target.tv_profile = null;
    target.ll_my_profile = null;
    target.ll_modify_pwd = null;
    target.btn_exit = null;
  }
}
