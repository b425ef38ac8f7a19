/*
 * Connects SignInActivity to its sign-in layout. The phone and code rows, their icons and their
 * inputs are looked up by id into the activity's fields, and two buttons are wired: one calls
 * signIn and the other calls getCode. Each button view is also kept here so unbind can detach its
 * listener after the activity's fields are cleared; a second unbind throws.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View viewbtn_signin;

  private View viewbtn_code;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Looks views up from the window's decor view, so setContentView must come first; any missing
    // id throws and names the field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", ViewGroup.class);
    target.layoutCode = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'layoutCode'", ViewGroup.class);
    target.iv_phone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'iv_phone'", ImageView.class);
    target.iv_code = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'iv_code'", ImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // Found as a plain view first so the same view serves both the field cast and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_signin, "field 'btnSignIn' and method 'signIn'");
    target.btnSignIn = Utils.castView(view, R.id.btn_signin, "field 'btnSignIn'", Button.class);
    viewbtn_signin = view;
    // Debounced, so a repeat tap before the listener re-enables on the main thread does not sign
    // in twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'getCode'");
    target.btnCode = Utils.castView(view, R.id.btn_code, "field 'btnCode'", Button.class);
    viewbtn_code = view;
    // Same debouncing here: a double tap asks for one code, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPhone = null;
    target.layoutCode = null;
    target.iv_phone = null;
    target.iv_code = null;
    target.etPhone = null;
    target.etCode = null;
    target.btnSignIn = null;
    target.btnCode = null;

    // Both listeners capture the activity, so clearing them here is what lets the activity go once
    // unbound.
    viewbtn_signin.setOnClickListener(null);
    viewbtn_signin = null;
    viewbtn_code.setOnClickListener(null);
    viewbtn_code = null;
  }
}
