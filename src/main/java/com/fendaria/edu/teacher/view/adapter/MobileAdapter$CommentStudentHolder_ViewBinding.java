/*
 * Looks up the name, face, phone and call views of a contact row by id in a root view and stores
 * them in a MobileAdapter.CommentStudentHolder. Each lookup fails through ButterKnife's Utils if
 * an id is missing or has another type. unbind clears those fields and the target, and may run
 * only once.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;

public class MobileAdapter$CommentStudentHolder_ViewBinding implements Unbinder {
  private MobileAdapter.CommentStudentHolder target;

  @UiThread
  public MobileAdapter$CommentStudentHolder_ViewBinding(
      MobileAdapter.CommentStudentHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.btn_call = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'btn_call'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileAdapter.CommentStudentHolder target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_face = null;
    target.tv_phone = null;
    target.btn_call = null;
  }
}
