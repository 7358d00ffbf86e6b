/*
 * Fills the activity's three annotated view fields from the source view and empties them on
 * unbind. Utils.findRequiredViewAsType finds each view by id and casts it to the given class.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

public class ManageKuajieActivity_ViewBinding<T extends ManageKuajieActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ManageKuajieActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", EndlessRecyclerView.class);
    target.mSwiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwiperefresh'", CustomSwipeRefreshLayout.class);
    target.mActivityManageKuajie = Utils.findRequiredViewAsType(source, R.id.activity_manage_kuajie, "field 'mActivityManageKuajie'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerview = null;
    target.mSwiperefresh = null;
    target.mActivityManageKuajie = null;

    // Clearing target here is what makes that later check fail.
    this.target = null;
  }
}
