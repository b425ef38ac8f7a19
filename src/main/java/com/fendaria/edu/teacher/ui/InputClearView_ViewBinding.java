/*
 * Binds the two child views of InputClearView by resource id and releases them again.
 */
package com.fendaria.edu.teacher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;

public class InputClearView_ViewBinding implements Unbinder {
  private InputClearView target;

  @UiThread
  public InputClearView_ViewBinding(InputClearView target) {
    // Uses the target as its own source, so the ids are looked up within the view and its
    // children.
    this(target, target);
  }

  @UiThread
  public InputClearView_ViewBinding(InputClearView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view with that id is in source or the view has the wrong
    // type, so the inflated layout has to contain both.
    target.et_input_custom = Utils.findRequiredViewAsType(source, R.id.et_input_custom, "field 'et_input_custom'", EditText.class);
    target.iv_clear_custom = Utils.findRequiredViewAsType(source, R.id.iv_clear_custom, "field 'iv_clear_custom'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputClearView target = this.target;
    // A second unbind throws, because the first call already cleared target; after the first call
    // both fields of the view are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_input_custom = null;
    target.iv_clear_custom = null;
  }
}
