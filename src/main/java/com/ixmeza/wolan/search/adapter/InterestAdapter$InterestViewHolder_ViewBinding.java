/*
 * Binds the label button and delete icon of an InterestAdapter.InterestViewHolder by id, and nulls
 * them on unbind. The target is cleared last, so calling unbind a second time throws.
 */
package com.ixmeza.wolan.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class InterestAdapter$InterestViewHolder_ViewBinding<T extends InterestAdapter.InterestViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InterestAdapter$InterestViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookup fails immediately when the id is missing or the view is not of the
    // stated type.
    target.mBtnLabel = Utils.findRequiredViewAsType(source, R.id.btn_label, "field 'mBtnLabel'", Button.class);
    target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mBtnDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnLabel = null;
    target.mBtnDelete = null;

    this.target = null;
  }
}
