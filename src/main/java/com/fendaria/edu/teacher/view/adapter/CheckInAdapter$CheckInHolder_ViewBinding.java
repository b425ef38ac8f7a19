/*
 * Looks up the five views of a check-in row by id in a root view and stores each in the matching
 * field of a CheckInAdapter.CheckInHolder, then can clear them again. The constructor fails
 * through ButterKnife's Utils if any id is missing or has another view type. unbind may run only
 * once per binding.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;

public class CheckInAdapter$CheckInHolder_ViewBinding implements Unbinder {
  private CheckInAdapter.CheckInHolder target;

  @UiThread
  public CheckInAdapter$CheckInHolder_ViewBinding(CheckInAdapter.CheckInHolder target,
      View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_clock_time = Utils.findRequiredViewAsType(source, R.id.tv_clock_time, "field 'tv_clock_time'", TextView.class);
    target.img_clock_failure = Utils.findRequiredViewAsType(source, R.id.img_clock_failure, "field 'img_clock_failure'", ImageView.class);
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInAdapter.CheckInHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_status = null;
    target.tv_clock_time = null;
    target.img_clock_failure = null;
    target.iv_face = null;
  }
}
