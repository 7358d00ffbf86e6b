/*
 * Assigns each of UserProfileHeader's view fields by finding a required view with the matching id
 * in the source view. The field name in quotes describes the field in the error raised when that
 * view is missing. unbind sets all the fields to null and drops the target.
 */
package com.ixmeza.wolan.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class UserProfileHeader_ViewBinding<T extends UserProfileHeader> implements Unbinder {
  protected T target;

  @UiThread
  public UserProfileHeader_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mLlProfile = Utils.findRequiredViewAsType(source, R.id.ll_profile, "field 'mLlProfile'", LinearLayout.class);
    target.mTvHobbies = Utils.findRequiredViewAsType(source, R.id.tv_hobbies, "field 'mTvHobbies'", TextView.class);
    // The field is a plain View, so the lookup needs no type check.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mPersonalPhotos = Utils.findRequiredViewAsType(source, R.id.personal_photos, "field 'mPersonalPhotos'", LinearLayout.class);
    target.mTvViewKuajie = Utils.findRequiredViewAsType(source, R.id.tv_view_kuajie, "field 'mTvViewKuajie'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A target that was already cleared means unbind ran before; a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBg = null;
    target.mAvatar = null;
    target.mIvSex = null;
    target.mTvCity = null;
    target.mTvFollow = null;
    target.mTvDesc = null;
    target.mLlProfile = null;
    target.mTvHobbies = null;
    target.mDivider = null;
    target.mPersonalPhotos = null;
    target.mTvViewKuajie = null;

    // Dropping the target releases the header and marks these bindings as cleared for the check
    // above.
    this.target = null;
  }
}
