/*
 * Binds the six view fields of a UserAdapter.UserViewHolder, including a circular avatar, by id
 * under the inflated row, and nulls them on unbind. The constructor must run first. After unbind
 * the target is null, so a second unbind throws.
 */
package com.ixmeza.wolan.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class UserAdapter$UserViewHolder_ViewBinding<T extends UserAdapter.UserViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UserAdapter$UserViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The avatar must be a CircleImageView in the layout, or the typed lookup fails.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvLabels = Utils.findRequiredViewAsType(source, R.id.tv_labels, "field 'mTvLabels'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard, together with nulling the target at the end, makes a repeated unbind throw
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mIvSex = null;
    target.mTvNickname = null;
    target.mTvCity = null;
    target.mTvLabels = null;
    target.mTvDesc = null;

    this.target = null;
  }
}
