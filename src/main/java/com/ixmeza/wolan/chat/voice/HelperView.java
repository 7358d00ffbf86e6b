/*
 * Draws five filled light-grey dots in a row, centred vertically in the view, with the radius and
 * the gap between dots set in dp when the view is built.
 */
package com.ixmeza.wolan.chat.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixmeza.wolan.util.DensityUtil;

public class HelperView extends View {
    private Paint paint = new Paint();
    private int spacing;
    private int dotRadius;

    public HelperView(Context context) {
        this(context, null);
    }

    public HelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xffd8d8d8);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        init(context);
    }

    private void init(Context context) {
        // Converted to pixels once at construction, so onDraw does no unit conversion.
        spacing = DensityUtil.dp2px(context, 6.0F);
        dotRadius = DensityUtil.dp2px(context, 3.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 5; i++) {
            // Each dot centre is r + i*(spacing + 2r). With r = 3dp and spacing = 6dp, centres
            // fall at 3, 15, 27, 39 and 51 dp, leaving a 6dp gap between edges and needing 54dp of
            // width.
            canvas.drawCircle(dotRadius + i * (spacing + 2 * dotRadius), getMeasuredHeight() / 2, dotRadius, paint);
        }
    }
}
