/*
 * A RecyclerView decoration that draws a divider drawable under each attached child except the
 * last one. Because the parent's child count only covers views currently laid out, "last" means
 * the last visible child, not the adapter's last item. Each divider spans the parent's width
 * inside its horizontal padding.
 */
package com.brabeto.octopusframework.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabeto.octopusframework.R;

public class DividerItemWithoutLastItemDecorator extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * One drawable is reused for every divider; its bounds are reset before each draw.
     */
    private Drawable mDivider;

    public DividerItemWithoutLastItemDecorator(Context context) {
        // load the divider drawable
        Resources res = context.getResources();
        mDivider = res.getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // For 5 children, indices 0 to 3 are drawn; with 0 or 1 children the loop never runs.
        for (int i = 0; i <= childCount - 2; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }
}
