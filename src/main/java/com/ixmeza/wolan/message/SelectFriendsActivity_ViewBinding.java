/*
 * Binds SelectFriendsActivity's recycler view field from a source view and sets it back to null on
 * unbind.
 */
package com.ixmeza.wolan.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

public class SelectFriendsActivity_ViewBinding<T extends SelectFriendsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectFriendsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when the source has no view with id recyclerView, or when that view is not an
    // EndlessRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EndlessRecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
