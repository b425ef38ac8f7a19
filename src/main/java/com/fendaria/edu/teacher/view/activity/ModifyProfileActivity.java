/*
 * Edits one profile text, a nickname, signature or introduction, chosen by the "type" intent extra
 * and prefilled from the "content" extra. initView uses the type to set the title, the hint and
 * maxLength, which drives both a length filter and a live "remaining characters" tip. The toolbar
 * save button sends the text through modify to the matching presenter method. modifySuc returns
 * the type and the final text to the caller.
 */
package com.fendaria.edu.teacher.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.ModifyProfileContract;
import com.fendaria.edu.teacher.presenter.ModifyProfilePresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 编辑完善信息
 */
public class ModifyProfileActivity extends BaseActivity implements ModifyProfileContract.IModifyProfileView {
    @BindView(R.id.toolbar)
    ToolbarCompat toolBar;

    @BindView(R.id.et)
    EditText et;

    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * 0:编辑昵称 1:编辑签名 2:编辑简介
     */
    private int type = 0;

    private ModifyProfilePresenterImpl presenter = new ModifyProfilePresenterImpl(this);

    /**
     * Set once from type in initView; it caps input through the length filter and is the base for
     * the remaining-count tip.
     */
    private int maxLength = 0;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_modify_profile);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra falls back to 0, the nickname mode; any value outside 0 to 2 leaves
        // maxLength at 0, so the filter accepts no input and saving calls no presenter method.
        type = getIntent().getIntExtra("type",0);
        et.setText(getIntent().getStringExtra("content"));
        switch (type){
            case 0:
                toolBar.setTitle("编辑昵称");
                et.setHint("请填写昵称");
                maxLength = 10;
                break;
            case 1:
                toolBar.setTitle("编辑签名");
                et.setHint("请填写签名");
                maxLength = 20;
                break;
            case 2:
                toolBar.setTitle("编辑简介");
                et.setHint("请填写简介");
                maxLength = 1000;
                break;
        }
        // The filter is set after the prefilled text, so it limits later edits to maxLength
        // characters.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        toolBar.setRightButtonText("保存");
        toolBar.setRightButtonResColor(R.color.btn_color_release);
        toolBar.setRightButtonClick(new Function1<Unit, Unit>(){

            @Override
            public Unit invoke(Unit unit) {
                if (et != null){
                    String content = et.getText().toString();
                    // Empty input is sent as the literal string "EmptyString" instead of an empty
                    // value.
                    modify(TextUtils.isEmpty(content) ? "EmptyString" : content);
                }
                return null;
            }
        });
        // Computed from the prefilled text, e.g. nickname "张三" gives 10 − 2 and shows "还可输入8个字";
        // the watcher below keeps it current.
        tv_tip.setText("还可输入" + (maxLength - et.getText().toString().length()) + "个字");
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_tip.setText("还可输入" + (maxLength - s.length()) + "个字");
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void modify (String content){
        // Follows the same type codes as initView, so each mode reaches its own presenter call.
        switch (type){
            case 0:
                presenter.modifyName(content);
                break;
            case 1:
                presenter.modifySign(content);
                break;
            case 2:
                presenter.modifyExplain(content);
                break;
        }
    }

    @Override
    public void modifySuc() {
        toast("编辑成功");
        Intent intent = new Intent();
        // Returns the mode and the saved text with result code 1000, so the caller can update the
        // matching field.
        intent.putExtra("type",type);
        intent.putExtra("content",et.getText().toString());
        setResult(1000,intent);
        finish();
    }
}
