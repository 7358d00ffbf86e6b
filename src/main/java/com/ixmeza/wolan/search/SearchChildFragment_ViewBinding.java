/*
 * Connects a SearchChildFragment to its layout. The constructor fills the recycler view, swipe
 * layout and empty view fields by id and type, and unbind nulls them again.
 */
package com.ixmeza.wolan.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

public class SearchChildFragment_ViewBinding<T extends SearchChildFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchChildFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or has the wrong type, and names the
    // field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EndlessRecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", CustomSwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeLayout = null;
    target.mEmptyView = null;

    this.target = null;
  }
}
