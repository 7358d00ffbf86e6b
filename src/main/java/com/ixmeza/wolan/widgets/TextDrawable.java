/*
 * Draws a string with its own anti-aliased, centre-aligned paint, centred both ways in its bounds,
 * and reports the text's measured width and font height as its intrinsic size. Each setter updates
 * the paint or the text and invalidates, so the hosting view redraws.
 */
package com.ixmeza.wolan.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable that is a line of text, centred in its bounds; its size is the text's.
 */
public class TextDrawable extends Drawable {

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextDrawable(Context context) {
        this.context = context;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Null becomes empty, so drawing and measuring never see null.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColorValue(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * Scaled by the display metrics, so 14 sp at a scaled density of 2.0 is 28 px.
     */
    public void setTextSizeSp(int size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline below
        // the centre. With ascent -20 and descent 6, the baseline sits 7 px below the centre,
        // which centres the glyphs vertically.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so a fractional text width is not cut off.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Uses font metrics, not the actual glyphs, so the height is the same for any text at a
        // given size.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the text leaves most of its bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
