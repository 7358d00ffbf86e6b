/*
 * Sets a StartPageActivity's ViewPager field from the view with id viewpager_guildpage, failing if
 * that view is missing or has another type. unbind() nulls the field and throws
 * IllegalStateException if called a second time.
 */
package com.ixmeza.wolan.startpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class StartPageActivity_ViewBinding<T extends StartPageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StartPageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_guildpage, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
