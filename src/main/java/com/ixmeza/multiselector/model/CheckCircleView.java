/*
 * Draws a round selection mark that is either a fixed square of the set size or measured by its
 * parent. Size changes request a new layout. Offset, background, colour and checked state only
 * trigger a redraw. onDraw reads all of them each time, so setters may be called in any order.
 * setChecked can also run a short grow animation.
 */
package com.ixmeza.multiselector.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * The round check mark of a photo cell: a white ring (over a dark disc with drawBackground) while
 * unchecked; a disc in the set colour with the check drawable inside, inset by checkOffset, while
 * checked.
 */
public class CheckCircleView extends View {

    private final Drawable checkDrawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int checkOffset;
    private boolean drawBackground;
    private int color = Color.BLUE;
    private boolean checked;

    public CheckCircleView(Context context, int drawableRes) {
        super(context);
        checkDrawable = ContextCompat.getDrawable(context, drawableRes);
    }

    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    public void setCheckOffset(int checkOffset) {
        this.checkOffset = checkOffset;
        invalidate();
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * With animate, a newly checked mark grows into place.
     */
    public void setChecked(boolean checked, boolean animate) {
        // Scaling happens only on the change from unchecked to checked, so repeating
        // setChecked(true, true) or unchecking never restarts the animation.
        if (animate && checked && !this.checked) {
            setScaleX(0.5f);
            setScaleY(0.5f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With size still 0 (setSize never called), the parent's measure spec decides the
        // dimensions as for a plain View.
        if (size > 0) {
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        // Example: width 60 gives ring 60/15+1 = 5 and radius 30-2.5 = 27.5. The stroke is centred
        // on that radius, so its outer edge reaches exactly 30 and stays inside the view.
        float ring = getWidth() / 15f + 1;
        float radius = center - ring / 2;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(center, center, radius, paint);
            if (checkDrawable != null) {
                // The drawable is inset by checkOffset on every side, using the height for the
                // bottom edge, so a larger offset gives a smaller check.
                checkDrawable.setBounds(checkOffset, checkOffset, getWidth() - checkOffset,
                        getHeight() - checkOffset);
                checkDrawable.draw(canvas);
            }
        } else {
            if (drawBackground) {
                paint.setStyle(Paint.Style.FILL);
                // Translucent black, so the photo below stays visible behind the ring.
                paint.setColor(0x44000000);
                canvas.drawCircle(center, center, radius, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(center, center, radius, paint);
        }
    }
}
