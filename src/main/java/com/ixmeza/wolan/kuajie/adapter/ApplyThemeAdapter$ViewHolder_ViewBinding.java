/*
 * Binds the single content TextView of an ApplyThemeAdapter row holder by id and clears it again.
 * unbind throws if called a second time, because it nulls the stored holder after its first run.
 */
package com.ixmeza.wolan.kuajie.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class ApplyThemeAdapter$ViewHolder_ViewBinding<T extends ApplyThemeAdapter.ViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread public ApplyThemeAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the row layout lacks tv_content or if that view is not a TextView.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvContent = null;

    this.target = null;
  }
}
