/*
 * Reserves 1 px below each item in getItemOffsets. onDraw then paints a rectangle in the
 * divider_line color into that gap for each child currently attached to the list. The line spans
 * the list's width minus its left and right padding.
 */
package com.fendaria.edu.teacher.utils.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendaria.edu.teacher.R;

/**
 * A 1 px line after every row; every caller passes VERTICAL as orientation.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation) {
        paint.setColor(ContextCompat.getColor(context, R.color.divider_line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starting below the bottom margin puts the line in the 1 px gap rather than over the
            // row. For example, a child ending at 200 with margin 8 gets a line from 208 to 209.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + 1, paint);
        }
    }
}
