/*
 * Connects the activity's mRecyclerview field to the R.id.recyclerview view inside the given root,
 * and clears that field on unbind. findRequiredViewAsType fails at bind time if the view is
 * missing or is not an EndlessRecyclerView.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

public class ApplyThemeActivity_ViewBinding<T extends ApplyThemeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ApplyThemeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", EndlessRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerview = null;

    this.target = null;
  }
}
