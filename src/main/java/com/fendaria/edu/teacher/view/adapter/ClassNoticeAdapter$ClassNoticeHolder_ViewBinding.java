/*
 * Looks up the five text views of a notice row by id in a root view and stores them in a
 * ClassNoticeAdapter.ClassNoticeHolder. The holder's constructor starts this through
 * ButterKnife.bind. Each lookup fails through ButterKnife's Utils if the id is missing or is not a
 * TextView.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;

public class ClassNoticeAdapter$ClassNoticeHolder_ViewBinding implements Unbinder {
  private ClassNoticeAdapter.ClassNoticeHolder target;

  @UiThread
  public ClassNoticeAdapter$ClassNoticeHolder_ViewBinding(
      ClassNoticeAdapter.ClassNoticeHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tvTitle'", TextView.class);
    target.tvPublisher = Utils.findRequiredViewAsType(source, R.id.tv_notice_publisher, "field 'tvPublisher'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_notice_time, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_notice_status, "field 'tvStatus'", TextView.class);
    target.tvRead = Utils.findRequiredViewAsType(source, R.id.tv_notice_read, "field 'tvRead'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassNoticeAdapter.ClassNoticeHolder target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvPublisher = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.tvRead = null;
  }
}
