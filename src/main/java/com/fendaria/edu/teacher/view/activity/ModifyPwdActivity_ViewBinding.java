/*
 * Attaches the ModifyPwdActivity toolbar, three password inputs and submit button by id, and
 * routes button clicks to the activity's modify method. The constructor stores each view on the
 * activity and keeps the button in its own field. unbind clears all of these references and
 * removes the click listener. The layout must be set before construction, and unbind may run only
 * once.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.InputClearView;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  /**
   * Keeps the modify_btn view so unbind can detach its click listener.
   */
  private View view2131296590;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // Searches the window's decor view for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolbarCompat.class);
    target.old_pwd_view = Utils.findRequiredViewAsType(source, R.id.old_pwd_view, "field 'old_pwd_view'", InputClearView.class);
    target.new_pwd_view = Utils.findRequiredViewAsType(source, R.id.new_pwd_view, "field 'new_pwd_view'", InputClearView.class);
    target.repeat_new_pwd_view = Utils.findRequiredViewAsType(source, R.id.repeat_new_pwd_view, "field 'repeat_new_pwd_view'", InputClearView.class);
    view = Utils.findRequiredView(source, R.id.modify_btn, "field 'modify_btn' and method 'modify'");
    target.modify_btn = Utils.castView(view, R.id.modify_btn, "field 'modify_btn'", Button.class);
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.old_pwd_view = null;
    target.new_pwd_view = null;
    target.repeat_new_pwd_view = null;
    target.modify_btn = null;

    // Detaching the listener releases the handler's reference to the activity.
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
  }
}
