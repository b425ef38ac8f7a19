/*
 * Binds three views found under a root view into ModifyProfileActivity's fields and can clear them
 * again. The one-argument constructor uses the window's decor view as the root.
 * findRequiredViewAsType throws when an id is missing or the view has another type. unbind() nulls
 * the stored target first, so a second call throws IllegalStateException.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class ModifyProfileActivity_ViewBinding implements Unbinder {
  private ModifyProfileActivity target;

  @UiThread
  public ModifyProfileActivity_ViewBinding(ModifyProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyProfileActivity_ViewBinding(ModifyProfileActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolbarCompat.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.et = null;
    target.tv_tip = null;
  }
}
