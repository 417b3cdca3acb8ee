/*
 * RecyclerView decoration that reserves space under every row except the adapter's last one and
 * paints a filled rectangle into that space. getItemOffsets and onDraw both use isLast, so the
 * gaps and the lines always match. onDraw runs before the rows are drawn, so the lines sit beneath
 * them.
 */
package com.talmeria.pdp.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a line of the given colour and height (in dp) between the rows of a list.
 */
public class SeparatorItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SeparatorItemDecoration(Context context, int color, float heightDp) {
        paint.setColor(color);
        // dp are converted to pixels, rounded, and kept at least 1: 0.5 dp at density 1.5 gives
        // 0.75, which rounds to 1; 1 dp at density 3.0 gives 3.
        height = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics())));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset goes at the bottom only; the last row gets none, so no line trails the list.
        if (!isLast(view, parent, state))
            outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width inside its horizontal padding, not the width of each
        // row.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLast(child, parent, state)) {
                // The translation is added so the line follows rows while they animate.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // The position is compared with the item count from the state, which counts the adapter's
        // items, not only the children on screen.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
