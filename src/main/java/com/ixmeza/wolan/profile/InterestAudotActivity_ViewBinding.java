/*
 * Connects an activity's recycler view and empty-state text to the views found under a source
 * view, and detaches them again. The constructor fills both fields at once, and unbind clears
 * them. Each binding may be unbound only once.
 */
package com.ixmeza.wolan.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

@SuppressWarnings("unchecked")
public class InterestAudotActivity_ViewBinding<T extends InterestAudotActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InterestAudotActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerview'", EndlessRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is already null, so a second call fails here instead of
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerview = null;
    target.mEmptyView = null;

    this.target = null;
  }
}
