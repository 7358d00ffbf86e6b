/*
 * Binds MessageFragment's radio group, toolbar and fragment container by id from the source view;
 * each lookup fails if the view is missing or of another type. unbind clears all three fields and
 * the target, and a second call throws IllegalStateException. The radio group has to be bound
 * before MessageFragment.lazyLoad sets its listener.
 */
package com.ixmeza.wolan.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRgItem = Utils.findRequiredViewAsType(source, R.id.rg_item, "field 'mRgItem'", RadioGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'mFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRgItem = null;
    target.mToolbar = null;
    target.mFragment = null;

    this.target = null;
  }
}
