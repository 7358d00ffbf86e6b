/*
 * Finds the picture and delete image views of a photo cell in the source view, stores them on the
 * InterestPictureAdapter ViewHolder, and nulls both fields on unbind.
 */
package com.ixmeza.wolan.profile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class InterestPictureAdapter$ViewHolder_ViewBinding<T extends InterestPictureAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InterestPictureAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Either lookup throws during construction if the id is missing from the cell layout or the
    // view is not an ImageView.
    target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mIvPicture'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPicture = null;
    target.mIvDelete = null;

    this.target = null;
  }
}
