/*
 * Gives a button a solid light-blue background with rounded corners and white text, built in code
 * in the constructor, so it replaces any background set through layout attributes.
 */
package com.ixmeza.wolan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button on a filled background with rounded corners.
 */
public class RoundConnerButton extends AppCompatButton {

    public RoundConnerButton(Context context) {
        this(context, null);
    }

    public RoundConnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF3CCAEF);
        // 8 dp converted to pixels: at density 3.0 the radius is 24 px.
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
    }
}
