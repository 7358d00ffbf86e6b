/*
 * Adds two behaviours to RecyclerView. First, an empty view whose visibility follows the adapter's
 * item count, kept current by an observer that setAdapter and swapAdapter move from the old
 * adapter to the new one. Second, a load-more callback fired from onScrolled when a linear layout
 * manager shows the last row. The caller owns the loading flag: set it true when a load starts and
 * false when it ends, or the callback fires again on each scroll step at the bottom.
 */
package com.ixmeza.wolan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that asks its OnLoadMoreListener for more when its last row comes into view, unless it is
 * loading (setLoading) already; and that shows its empty view while its adapter has no rows.
 */
public class EndlessRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Changed only through setLoading; while true, onScrolled never calls the listener.
     */
    private boolean loading;
    private View emptyView;

    /**
     * Change, insert and remove each re-check emptiness; moves and in-place item updates keep the
     * count, so they need no check.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public EndlessRecyclerView(Context context) {
        super(context);
    }

    public EndlessRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Checked at once so the empty view is right even when the adapter was set first.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter first keeps it from toggling this view's empty view
        // after it has been replaced.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs even for a null adapter, where checkEmpty leaves the empty view as it was.
        checkEmpty();
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    /**
     * Without an empty view or an adapter it does nothing, so an empty view set before the adapter
     * takes effect when the adapter arrives.
     */
    private void checkEmpty() {
        if (emptyView != null && getAdapter() != null) {
            emptyView.setVisibility(getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Upward scrolls (dy < 0) never trigger the callback, while a zero dy passes this check.
        // Layout managers other than LinearLayoutManager (and its subclasses) never load more.
        if (onLoadMoreListener == null || loading || dy < 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        // With 20 rows, the last visible position must reach 19. NO_POSITION, where no row is laid
        // out, is excluded.
        if (last != NO_POSITION && last >= layoutManager.getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
