/*
 * Binds a student row's avatar, name and button views by id from the row view passed in, storing
 * them in AppraiseStudentAdapter.CommentStudentHolder, and nulls them on unbind; a second unbind
 * throws.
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

public class AppraiseStudentAdapter$CommentStudentHolder_ViewBinding implements Unbinder {
  private AppraiseStudentAdapter.CommentStudentHolder target;

  @UiThread
  public AppraiseStudentAdapter$CommentStudentHolder_ViewBinding(
      AppraiseStudentAdapter.CommentStudentHolder target, View source) {
    this.target = target;

    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // The button is bound as a TextView to match the holder's field type; its clicks are wired in
    // AppraiseStudentAdapter.bindTheData, not here.
    target.btn_look = Utils.findRequiredViewAsType(source, R.id.btn_look, "field 'btn_look'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppraiseStudentAdapter.CommentStudentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_face = null;
    target.tv_name = null;
    target.btn_look = null;
  }
}
