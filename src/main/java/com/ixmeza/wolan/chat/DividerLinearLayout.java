/*
 * A LinearLayout that paints two hairline dividers in light grey. One runs across the top edge and
 * one runs vertically down the horizontal centre, each dividerWidth pixels thick.
 */
package com.ixmeza.wolan.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixmeza.wolan.util.DensityUtil;

public class DividerLinearLayout extends LinearLayout {

    private int dividerWidth;
    private final ColorDrawable dividerDrawable;

    public DividerLinearLayout(Context context) {
        this(context, null);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Thickness is the pixel value DensityUtil gives for 0.5 dp, computed once at
        // construction.
        dividerWidth = DensityUtil.dp2px(context, 0.5F);
        dividerDrawable = new ColorDrawable(0xffF2F2F2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Top divider: full width, dividerWidth tall, anchored at the top-left corner.
        dividerDrawable.setBounds(0, 0, getWidth(), dividerWidth);
        dividerDrawable.draw(canvas);

        // Centre divider: its left edge is at half the width, and integer division puts it at x =
        // 150 for a 301-px-wide view. It spans the full height.
        dividerDrawable.setBounds(getWidth() / 2, 0, getWidth() / 2 + dividerWidth, getHeight());
        dividerDrawable.draw(canvas);
    }
}
