/*
 * Fills UserProfileActivity's list and follow-button fields by looking up required views by id in
 * the source view, and clears them again on unbind.
 */
package com.ixmeza.wolan.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EndlessRecyclerView.class);
    target.mBtnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'mBtnFollow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Keeping target until unbind lets a repeated unbind be detected: it finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mBtnFollow = null;

    this.target = null;
  }
}
