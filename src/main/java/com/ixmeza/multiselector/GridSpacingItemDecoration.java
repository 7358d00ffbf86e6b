/*
 * Spaces the cells of a grid so each column loses the same total width to gaps. The outer edges
 * stay flush and each inner gap adds up to the spacing. Row and column come from the adapter
 * position and spanCount.
 */
package com.ixmeza.multiselector;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cell content width once spanCount - 1 gaps are taken out; at width 1080, spacing 18 and
        // 3 columns this is (1080 - 36) / 3 = 348.
        int singleSpacing = (int) ((parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
        // Horizontal inset per cell, equal to spacing * (spanCount - 1) / spanCount; here 360 -
        // 348 = 12, so every cell loses 12 in total.
        int sidePadding = parent.getWidth() / spanCount - singleSpacing;
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // The first row gets no top gap, so the grid starts flush with the top.
        if (position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        // Edge columns put their whole inset on the inner side: leftmost 0 and 12, rightmost 12
        // and 0, and the 3-column middle cell 6 and 6.
        if (position % spanCount == 0) {// 最左边
            outRect.left = 0;
            outRect.right = sidePadding;
        } else if ((position + 1) % spanCount == 0) {// 最右边
            outRect.right = 0;
            outRect.left = sidePadding;
        } else if (position % spanCount == 1) {
            // The cell after a leftmost one takes spacing - sidePadding on its left, so that gap
            // sums to spacing (12 + 6 = 18 in the example).
            outRect.left = spacing - sidePadding;
            if ((position + 2) % spanCount == 0) {// 倒数第二列
                outRect.right = spacing - sidePadding;
            } else {
                outRect.right = spacing / 2;
            }
        } else {
            if ((position + 2) % spanCount == 0) {// 倒数第二列
                outRect.left = spacing / 2;
                outRect.right = spacing - sidePadding;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
        // Rows are separated only by the top offset.
        outRect.bottom = 0;
    }
}
