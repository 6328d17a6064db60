/*
 * Draws a divider drawable between RecyclerView items and reserves room for it, for lists laid out
 * horizontally or vertically. The divider comes from the theme's listDivider attribute at
 * construction. getItemOffsets adds its intrinsic width or height after each item, and onDraw
 * paints it into that gap, so both must use the same orientation.
 */
package com.nortatra.business.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private int orientation;
    private Drawable divider;
    private Context context;

    public DividerItemDecoration(Context context, int orientation) {
        this.context = context;
        // The TypedArray is recycled right after the drawable is read, because the framework pools
        // these arrays.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    // 设置方向
    public void setOrientation(int orientation) {
        // Anything other than the two LinearLayoutManager constants throws
        // IllegalArgumentException, and the constructor goes through this check too.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A horizontal list separates its items with vertical lines, so the names cross over:
        // HORIZONTAL calls drawVertical.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    // 绘制横向item分割线
    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Each line spans the parent's width inside its padding and starts just below the child's
        // bottom margin; a child ending at 200 with margin 8 and a 2-pixel divider gets top 208
        // and bottom 210.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    // 绘制纵向item分割线
    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Mirrors drawHorizontal on the other axis: the full padded height, starting right after
        // the child's right margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
