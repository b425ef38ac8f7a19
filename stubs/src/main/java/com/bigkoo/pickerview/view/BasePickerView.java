// Stand-in for PickerView's BasePickerView: the picker layout shown at the bottom of the activity over a dim
// backdrop (a tap on the backdrop dismisses it).
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {
    protected final PickerOptions mPickerOptions;
    /** The picker layout: btnSubmit, btnCancel and the wheels. */
    protected final View contentContainer;
    protected final LinearLayout wheels;
    private final ViewGroup decorView;
    private final FrameLayout rootView;

    public BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        decorView = ((Activity) options.context).findViewById(android.R.id.content);
        rootView = new FrameLayout(options.context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = LayoutInflater.from(options.context).inflate(R.layout.pickerview_dialog, rootView, false);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Button submit = contentContainer.findViewById(R.id.btnSubmit);
        submit.setText(options.textContentConfirm);
        submit.setTextColor(options.textColorConfirm);
        Button cancel = contentContainer.findViewById(R.id.btnCancel);
        cancel.setText(options.textContentCancel);
        cancel.setTextColor(options.textColorCancel);
        wheels = contentContainer.findViewById(R.id.pickerview_wheels);
        wheels.setBackgroundColor(options.bgColorWheel);
    }

    /**
     * Attaches the panel at once with no slide-in animation, unlike the library, which animates it
     * up from the bottom; dismiss() likewise removes it with no slide-out.
     */
    public void show() {
        if (rootView.getParent() == null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        decorView.removeView(rootView);
    }
}
