/*
 * Change-password screen with old, new and repeat inputs. Each edit triggers checkValue, which
 * enables the submit button only when all three inputs have text and the two new entries match.
 * Pressing the button passes the new password to the presenter, and modifySuc closes the screen.
 */
package com.fendaria.edu.teacher.view.activity;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.ModifyPwdContract;
import com.fendaria.edu.teacher.listener.OnEditTextChangeListener;
import com.fendaria.edu.teacher.presenter.ModifyPwdPresenterImpl;
import com.fendaria.edu.teacher.ui.InputClearView;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BaseActivity implements ModifyPwdContract.IModifyPwdView{

  @BindView(R.id.toolbar)
  ToolbarCompat toolBar;

  @BindView(R.id.old_pwd_view)
  InputClearView old_pwd_view;

  @BindView(R.id.new_pwd_view)
  InputClearView new_pwd_view;

  @BindView(R.id.repeat_new_pwd_view)
  InputClearView repeat_new_pwd_view;

  @BindView(R.id.modify_btn)
  Button modify_btn;

  private ModifyPwdPresenterImpl modifyPwdPresenter = new ModifyPwdPresenterImpl(this);


  @Override
  protected void setContentLayout() {
    setContentView(R.layout.activity_modify_pwd);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    toolBar.setTitle("修改密码");
    // One listener is shared by all three inputs, so an edit in any of them rechecks the whole
    // form.
    OnEditTextChangeListener  textChangeListener = new OnEditTextChangeListener(){

      @Override
      public void textChange(String text) {
        checkValue();
      }
    };
    old_pwd_view.setmTextChangeListener(textChangeListener).setHint("请输入旧密码");
    new_pwd_view.setmTextChangeListener(textChangeListener).setHint("请输入新密码");
    repeat_new_pwd_view.setmTextChangeListener(textChangeListener).setHint("请确认新密码");
  }

  private void checkValue (){
    // The button stays disabled until the entries match; new "abc" with repeat "abd" keeps it off
    // even when all three are filled.
    if (old_pwd_view.isHaveText() && new_pwd_view.isHaveText()
        && repeat_new_pwd_view.isHaveText()
        && new_pwd_view.getInputText().equals(repeat_new_pwd_view.getInputText())){
      modify_btn.setEnabled(true);
    }else{
      modify_btn.setEnabled(false);
    }
  }

  @Override
  protected void initData() {

  }

  @OnClick(R.id.modify_btn)
  void modify(){
    toast("修改密码");
    // Only the new password's text is passed to the presenter.
    modifyPwdPresenter.modifyPwd(new_pwd_view.getInputText());
  }

  @Override
  public void modifySuc() {
    finish();
  }
}
