/*
 * Advances the pager one page per interval through a self-reposting main-thread task.
 * startAutoScroll arms it; stopAutoScroll and detaching from the window cancel it. While auto
 * scroll is on, a touch down cancels the pending step, and a lift or cancel restarts the full
 * interval.
 */
package com.ixmeza.wolan.widgets.InfiniteViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that turns to the next page every interval ms once startAutoScroll is called. It pauses
 * while touched and stops when taken off the window.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps from the last page to the first: with 4 pages, page 3 goes to 0. With no
                // adapter or a single page it skips the turn but still reposts.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // A new interval from setInterval takes effect at the next posting.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from queuing two copies of the task, which would
        // turn pages twice per interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            // Guarded by autoScroll so touches on a stopped pager never restart the task.
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here leaves no queued task turning pages after detach; attaching again does
        // not restart it.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
