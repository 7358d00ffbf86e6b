package com.ixmeza.wolan.res;

import com.ixmeza.wolan.R;

/**
 * Styleable arrays that views read by index. QuickSideBarView: 0 textColor, 1 tips
 * backgroundColor, 2 chooseTextColor, 3 textSize, 4 chooseTextSize, 5 itemHeight (the order of
 * the declare-styleable in res/values/attrs_message.xml).
 */
public final class Styleable {
    public static final int[] QuickSideBarView = R.styleable.QuickSideBarView;

    private Styleable() {
    }
}
