/*
 * Fills the fragment's four annotated view fields with views looked up by id in the given root
 * view, and clears them again on unbind. The constructor does the lookups and casts, while unbind
 * nulls the fields and then drops its target reference. Because of that order, a second unbind
 * call throws IllegalStateException.
 */
package com.ixmeza.wolan.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.message.quick.QuickSideBarTipsView;
import com.ixmeza.wolan.message.quick.QuickSideBarView;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;

public class XiaoXiFragment_ViewBinding<T extends XiaoXiFragment> implements Unbinder {
  protected T target;

  @UiThread
  public XiaoXiFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type, so binding fails at once instead of leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mQuickSideBarTipsView = Utils.findRequiredViewAsType(source, R.id.quickSideBarTipsView, "field 'mQuickSideBarTipsView'", QuickSideBarTipsView.class);
    target.mQuickSideBarView = Utils.findRequiredViewAsType(source, R.id.quickSideBarView, "field 'mQuickSideBarView'", QuickSideBarView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mRefreshLayout'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mQuickSideBarTipsView = null;
    target.mQuickSideBarView = null;
    target.mRefreshLayout = null;

    this.target = null;
  }
}
