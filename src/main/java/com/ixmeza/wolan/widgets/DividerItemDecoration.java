package com.ixmeza.wolan.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A line between list rows (orientation 1 is vertical), drawn with the theme's list divider or
 * the given drawable.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        setDrawable(divider);
    }
}
