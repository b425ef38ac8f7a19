/*
 * A text tab whose text and every compound drawable share one colour list: colorPrimary when
 * selected and black_999 otherwise. android:checked from XML sets the starting selection.
 * setItemSelected clears selection on sibling BottomRadioViews in the same parent before selecting
 * this one, which keeps one tab selected.
 */
package com.fendaria.edu.teacher.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.fendaria.edu.teacher.R;

/**
 * One tab of the main bottom bar: android:drawableTop over android:text, both tinted by the
 * selected state. android:checked="true" marks the tab selected at start.
 */
public class BottomRadioView extends AppCompatTextView {

    public BottomRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The first matching state set wins, so the empty set must come last as the fallback for
        // unselected.
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.colorPrimary),
                        ContextCompat.getColor(context, R.color.black_999)});
        setTextColor(colors);
        Drawable[] icons = getCompoundDrawables();
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                // mutate keeps the tint from reaching other views that use the same drawable
                // resource, and wrap enables tinting on older APIs.
                icons[i] = DrawableCompat.wrap(icons[i].mutate());
                DrawableCompat.setTintList(icons[i], colors);
            }
        }
        // Puts the tinted drawables back in left, top, right, bottom order, with bounds reset to
        // each one's intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(icons[0], icons[1], icons[2], icons[3]);
        // Reads the platform checked attribute directly because this view does not handle it
        // itself, and the array must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        setSelected(a.getBoolean(0, false));
        a.recycle();
    }

    /**
     * Selecting a tab unselects its sibling tabs, so one tab is selected at a time.
     */
    public void setItemSelected(boolean selected) {
        // Only selecting clears siblings: with three tabs, selecting the second clears all three
        // and then selects the second, while passing false changes this view alone.
        if (selected && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof BottomRadioView) {
                    child.setSelected(false);
                }
            }
        }
        setSelected(selected);
    }
}
