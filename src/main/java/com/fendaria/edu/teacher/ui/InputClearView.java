/*
 * A text input with a clear button. It inflates its layout into itself and binds the EditText and
 * the clear icon. It then keeps the icon's visibility and the isHaveText flag in step with whether
 * the field holds any text. After every edit the optional listener receives the full current text.
 * Setters return the view itself so calls can be chained.
 */
package com.fendaria.edu.teacher.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.listener.OnEditTextChangeListener;

public class InputClearView extends RelativeLayout {
    @BindView(R.id.et_input_custom)
    EditText et_input_custom;
    @BindView(R.id.iv_clear_custom)
    ImageView iv_clear_custom;

    /**
     * Updated only in afterTextChanged, so it reflects the text after the last edit, including
     * edits made in code such as setText.
     */
    private boolean isHaveText = false;
    private OnEditTextChangeListener mTextChangeListener;

    public boolean isHaveText() {
        return isHaveText;
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public InputClearView setmTextChangeListener(OnEditTextChangeListener mTextChangeListener) {
        this.mTextChangeListener = mTextChangeListener;
        return this;
    }

    public InputClearView(Context context) {
        super(context);
        initView(context);
    }

    public InputClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputClearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation has to come first, because bind looks up the two child views by id inside this
        // layout and the listeners below need them bound.
        inflate(context, R.layout.layout_input_clear, this);
        ButterKnife.bind(this);
        try{
            iv_clear_custom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text also fires afterTextChanged. That hides the icon again,
                    // resets isHaveText to false and passes "" to the listener.
                    iv_clear_custom.setVisibility(GONE);
                    et_input_custom.setText("");
                }
            });
            et_input_custom.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // TextUtils.isEmpty counts only zero-length text as empty, so a field holding
                    // just spaces still counts as having text and shows the icon.
                    if (TextUtils.isEmpty(s.toString())) {
                        iv_clear_custom.setVisibility(GONE);
                        isHaveText = false;
                    } else {
                        iv_clear_custom.setVisibility(VISIBLE);
                        isHaveText = true;
                    }
                    if(mTextChangeListener != null){
                        mTextChangeListener.textChange(s.toString());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public InputClearView setInputType(int type) {
        et_input_custom.setInputType(type);
        return this;
    }

    public String getInputText() {
        return et_input_custom.getText().toString();
    }

    public EditText getEditText() {
        return et_input_custom;
    }

    public InputClearView setHint(String hint) {
        et_input_custom.setHint(hint);
        return this;
    }
}
