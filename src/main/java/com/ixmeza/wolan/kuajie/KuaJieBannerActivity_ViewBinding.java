/*
 * Binds the five views of the banner screen into KuaJieBannerActivity's fields by resource id, and
 * clears them again in unbind, which may run only once per binding.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class KuaJieBannerActivity_ViewBinding<T extends KuaJieBannerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public KuaJieBannerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of another class, raises an IllegalStateException naming the quoted
    // field before the activity's initToolbar can use it.
    target.mTvBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_banner_title, "field 'mTvBannerTitle'", TextView.class);
    target.mTvBannerDate = Utils.findRequiredViewAsType(source, R.id.tv_banner_date, "field 'mTvBannerDate'", TextView.class);
    target.mTvBannerContent = Utils.findRequiredViewAsType(source, R.id.tv_banner_content, "field 'mTvBannerContent'", TextView.class);
    target.mIvNewKuajie = Utils.findRequiredViewAsType(source, R.id.iv_new_kuajie, "field 'mIvNewKuajie'", FloatingActionButton.class);
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran; the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvBannerTitle = null;
    target.mTvBannerDate = null;
    target.mTvBannerContent = null;
    target.mIvNewKuajie = null;
    target.mIvBanner = null;

    this.target = null;
  }
}
