package com.ixmeza.wolan.message.quick;

/**
 * Called from QuickSideBarView.dispatchTouchEvent, so always on the UI thread.
 */
public interface QuickSideBarListener {
    /**
     * 显示对应的字母
     *
     * @param letter           - 字母
     * @param position         - 对应在letters数组中的位置
     * @param y                - the letter's y position in the side bar
     */
    public void onLetterChanged(String letter, int position, float y);

    /**
     * 触摸状态改变
     */
    public void onTouchStateChanged(boolean isTouched);
}
