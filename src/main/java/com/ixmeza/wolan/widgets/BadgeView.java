/*
 * Draws a count on a red, white-lettered background with large rounded corners, and shows the view
 * only while the count is positive. The constructor applies the style and starts at zero, so a new
 * badge stays hidden until setBadgeCount gets a count above 0.
 */
package com.ixmeza.wolan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A red round badge with a count; hidden while the count is 0. Counts above 99 show "99+".
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBadgeCount(0);
    }

    public void setBadgeCount(int count) {
        // For example, 150 shows "99+" and 7 shows "7". A negative count is written as it is but,
        // like 0, leaves the view gone.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
