/*
 * Draws a circular progress ring. A light grey full circle is painted as the track, then a darker
 * arc starts at angle 0 and covers progress / max of the circle. onMeasure sets the arc rectangle,
 * inset by half the stroke so the stroke stays inside the view. setProgress stores the value and
 * invalidates so that onDraw repaints it. The first value comes from the initialProgress styled
 * attribute.
 */
package com.ixmeza.wolan.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixmeza.wolan.R;

public class CircleProgressView extends View {

    /**
     * Stroke width in raw pixels, not dp; onMeasure also uses it to inset the arc bounds.
     */
    private int strokeWidth = 10;

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    private int max = 100;
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        progress = ta.getFloat(R.styleable.CircleProgressView_initialProgress, 0F);
        ta.recycle();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xffF2F2F2);
        // Angle 0 is the three o'clock position on an Android canvas, and positive sweeps run
        // clockwise.
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        // Progress is a float, so the division keeps fractions: with max 100, progress 25 gives 25
        // / 100 * 360 = 90 degrees, a quarter ring.
        float sweep = progress / max * 360;
        paint.setColor(0xff307197);
        canvas.drawArc(arcBounds, 0, sweep, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Integer division halves the stroke: a width of 10 gives an inset of 5, so a 100x100 view
        // gets bounds (5, 5, 95, 95). Width and height are taken separately, so a non-square view
        // draws an oval.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        paint.setColor(0xff307197);
        invalidate();
    }
}
