/*
 * Draws one letter inside a rounded bubble that serves as the side bar's pop-up tip. Colour and
 * text size come from the same R.styleable.QuickSideBarView attributes the side bar reads, with
 * system black and dark grey as defaults. onMeasure fixes a square drawing area, sized by the
 * view's width, and setText then positions the letter inside it. The two must run in that order,
 * because setText reads the measured size.
 */
package com.ixmeza.wolan.message.quick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixmeza.wolan.R;

public class QuickSideBarTipsItemView extends View {
    private int viewWidth;
    private int viewHeight;
    private int radius;
    private String text = "";

    private float textSize;
    private int textColor;
    private int backgroundColor;

    private Paint backgroundPaint;
    private Paint textPaint;
    private Path path = new Path();
    private RectF rect = new RectF();

    private int textX;
    private int textY;

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // 默认参数
        textColor = context.getResources().getColor(android.R.color.black);
        backgroundColor = context.getResources().getColor(android.R.color.darker_gray);
        textSize = context.getResources().getDimension(R.dimen.textSize_quicksidebartips);

        // The defaults above stay for any attribute the XML leaves out. The attributes are
        // R.styleable.QuickSideBarView, the same ones QuickSideBarView reads.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QuickSideBarView);
            textColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarTextColor, textColor);
            backgroundColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarBackgroundColor, backgroundColor);
            textSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarTextSize, textSize);
            typedArray.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

    }


    /**
     * Always false below API 17, where layout direction is not available, so older devices use the
     * left-to-right corner shape.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isRtl() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (getContext().getResources().getConfiguration().getLayoutDirection()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty text draws nothing, so the tip is invisible until a letter is set.
        if (!TextUtils.isEmpty(text)) {
            canvas.drawColor(getResources().getColor(android.R.color.transparent));
            rect.set(0, 0, viewWidth, viewHeight);
            // Path.addRoundRect reads these eight values as x/y radius pairs for top-left,
            // top-right, bottom-right and bottom-left, in that order.
            float[] radii;
            if (isRtl()) {
                // In right-to-left layouts the bottom-left corner stays square and the other three
                // are fully rounded.
                radii = new float[]{radius, radius, radius, radius, radius, radius, 0, 0};
            } else {
                // In left-to-right layouts the bottom-right corner is the square one.
                radii = new float[]{radius, radius, radius, radius, 0, 0, radius, radius};
            }
            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(path, backgroundPaint);
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // The drawn area is a square: the height is taken from the measured width, so the measured
        // height does not affect the shape.
        viewHeight = getMeasuredWidth();
        // A radius of half the width makes each rounded corner a quarter circle. For example, a
        // width of 80 gives a radius of 40.
        radius = (int) (viewWidth * 0.5);
    }

    /**
     * The text must not be null, because its length is read. Call this only after measuring:
     * before that, viewWidth and viewHeight are 0 and the position comes out negative.
     */
    public void setText(String text) {
        this.text = text;
        Rect textRect = new Rect();
        textPaint.getTextBounds(this.text, 0, this.text.length(), textRect);
        // Centres the text horizontally. For example, a width of 80 and a text width of 20 give
        // textX = 30.
        textX = (int) ((viewWidth - textRect.width()) * 0.5);
        // This value is the baseline passed to drawText. For example, a square side of 80 and a
        // text height of 30 give textY = 50.
        textY = viewHeight - textRect.height();
        invalidate();
    }
}
