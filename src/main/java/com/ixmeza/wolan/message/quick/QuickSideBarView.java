/*
 * Draws a vertical column of index letters, centred in the view, and reports which letter a finger
 * is over. onMeasure computes the top offset of the column. dispatchTouchEvent and onDraw both use
 * that offset and itemHeight to map between a y position and a letter index. currentIndex is
 * shared by both: touch sets it, and drawing gives that letter the chosen colour, size and bold
 * style. A registered QuickSideBarListener receives each new letter with its y position, and is
 * told when touching starts or ends.
 */
package com.ixmeza.wolan.message.quick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixmeza.wolan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuickSideBarView extends View {
    private List<String> letters;
    private float chooseTextSize;
    private float textSize;
    private float itemHeight;
    private float topOffset;
    private int textColor;
    private int chooseTextColor;
    private Paint paint = new Paint();
    private QuickSideBarListener listener;
    /**
     * -1 means no letter is selected. Every index in 0 to letters.size() - 1 is a real letter.
     */
    private int currentIndex = -1;
    private int viewWidth;
    private int viewHeight;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // 默认的参数
        if (letters == null) {
            letters = new ArrayList<>();
        }
        textColor = context.getResources().getColor(android.R.color.black);
        chooseTextColor = context.getResources().getColor(android.R.color.black);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar);
        chooseTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar_choose);
        itemHeight = context.getResources().getDimension(R.dimen.height_quicksidebaritem);

        // QuickSideBarTipsItemView reads the same R.styleable.QuickSideBarView attributes.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QuickSideBarView);
            textColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarTextColor, textColor);
            chooseTextColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarChooseTextColor, chooseTextColor);
            textSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarTextSize, textSize);
            chooseTextSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarChooseTextSize, chooseTextSize);
            itemHeight = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarItemHeight, itemHeight);
            typedArray.recycle();
        }

    }

    /**
     * Handles touches here and always returns true. The whole gesture is therefore consumed, and
     * onTouchEvent is never reached.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        // The int cast truncates toward zero. For example, y 200, topOffset 110 and itemHeight 30
        // give index 3. A y up to one item above the column also maps to 0, because -0.33
        // truncates to 0.
        final int newIndex = (int) ((y - topOffset) / itemHeight);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger clears the highlight, but the last letter is not reported
                // again.
                currentIndex = -1;
                if (listener != null) {
                    listener.onTouchStateChanged(false);
                }
                invalidate();
                break;
            default:
                if (oldIndex != newIndex) {
                    // An index outside the list leaves currentIndex unchanged, yet the view is
                    // still redrawn.
                    if (newIndex < letters.size() && newIndex >= 0) {
                        currentIndex = newIndex;
                        // 触摸位置字母
                        if (listener != null) {
                            Rect textBound = new Rect();
                            // paint was reset at the end of the last draw, so these bounds use the
                            // Paint's default text size, not textSize.
                            paint.getTextBounds(letters.get(currentIndex), 0, letters.get(currentIndex).length(), textBound);
                            float letterY = topOffset + itemHeight * currentIndex + (int) ((itemHeight - textBound.height()) * 0.5);
                            listener.onLetterChanged(letters.get(newIndex), currentIndex, letterY);
                        }

                    }
                    invalidate();
                }
                // A cancel still updates the selection above and then reports that touching has
                // ended, but it leaves currentIndex set.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (listener != null) {
                        listener.onTouchStateChanged(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onTouchStateChanged(true);
                    }
                }
        }
        return true;
    }

    public List<String> getLetters() {
        return letters;
    }

    public QuickSideBarListener getListener() {
        return listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < letters.size(); i++) {
            // Every "~" in the list is replaced with "#" in place. Because setLetters keeps the
            // caller's list, the caller sees this change too.
            if (Objects.equals(letters.get(i), "~")) {
                letters.set(i, "#");
            }
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == currentIndex) {
                paint.setColor(chooseTextColor);
                // Resetting at the end of each pass keeps this bold style and chooseTextSize from
                // carrying over to the next letter. That is why colour, anti-alias and size are
                // set again on every pass.
                paint.setFakeBoldText(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(chooseTextSize);
            }

            Rect textBound = new Rect();
            paint.getTextBounds(letters.get(i), 0, letters.get(i).length(), textBound);
            float x = (int) ((viewWidth - textBound.width()) * 0.5);
            // This value is the baseline: the row's top plus half the space the glyph leaves in
            // its row.
            float y = topOffset + (i * itemHeight) + (int) ((itemHeight - textBound.height()) * 0.5);
            canvas.drawText(letters.get(i), x, y, paint);
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Centres the column vertically. For example, a height of 1000 with 26 letters of 30 gives
        // topOffset = (1000 - 780) / 2 = 110. A list taller than the view makes the offset
        // negative.
        topOffset = (viewHeight - (letters.size() * itemHeight)) / 2f;
    }

    /**
     * The list is kept by reference, not copied. requestLayout makes onMeasure recompute topOffset
     * for the new letter count.
     */
    public void setLetters(List<String> letters) {
        this.letters = letters;
        requestLayout();
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(QuickSideBarListener listener) {
        this.listener = listener;
    }
}
