/*
 * Fills a RepairCheckInHolder's name, face and checkbox fields by looking up each required id in
 * the row view and casting it to that field's type, and unbind nulls all three again.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;

public class RepairCheckInAdapter$RepairCheckInHolder_ViewBinding implements Unbinder {
  private RepairCheckInAdapter.RepairCheckInHolder target;

  @UiThread
  public RepairCheckInAdapter$RepairCheckInHolder_ViewBinding(RepairCheckInAdapter.RepairCheckInHolder target,
      View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
    target.cb_check = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cb_check'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairCheckInAdapter.RepairCheckInHolder target = this.target;
    // target is cleared before the fields, so unbind works only once and any second call throws
    // here instead of touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_face = null;
    target.cb_check = null;
  }
}
