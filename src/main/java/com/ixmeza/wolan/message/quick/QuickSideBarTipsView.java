/*
 * Hosts a single tip item that fills the full width, and moves it vertically so that it follows
 * the letter being touched on the side bar. The XML attributes are passed straight to the item, so
 * the same side bar attributes style it.
 */
package com.ixmeza.wolan.message.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class QuickSideBarTipsView extends RelativeLayout {

    private QuickSideBarTipsItemView tipsView;
    private int height;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // 保存View的高度
        height = getHeight();
        tipsView = new QuickSideBarTipsItemView(context, attrs);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tipsView, params);
    }

    /**
     * Only text and middleY are used. The top margin is middleY minus this view's width, and the
     * item's square side equals that width, so the square ends at middleY. For example, middleY
     * 300 and width 80 give topMargin 220.
     */
    public void showTips(String text, int position, float middleY) {
        tipsView.setText(text);
        LayoutParams params = (LayoutParams) tipsView.getLayoutParams();
        params.topMargin = (int) middleY - getWidth();
        tipsView.setLayoutParams(params);
    }
}
