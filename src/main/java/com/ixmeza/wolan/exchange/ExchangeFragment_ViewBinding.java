/*
 * Looks up ExchangeFragment's toolbar, both tab buttons, the radio group and both toolbar images
 * from the inflated layout when ButterKnife.bind is called, and sets all six fields back to null
 * in unbind. The fragment uses these fields in lazyLoad and its click and tab listeners, so they
 * must be bound before lazyLoad runs.
 */
package com.ixmeza.wolan.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class ExchangeFragment_ViewBinding<T extends ExchangeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ExchangeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of another type, and the message
    // names the field.
    target.mRbLeftDelect = Utils.findRequiredViewAsType(source, R.id.rb_left_delect, "field 'mRbLeftDelect'", ImageView.class);
    target.mRbExchange = Utils.findRequiredViewAsType(source, R.id.rb_exchange, "field 'mRbExchange'", RadioButton.class);
    target.mRbViewPoint = Utils.findRequiredViewAsType(source, R.id.rb_view_point, "field 'mRbViewPoint'", RadioButton.class);
    target.mRgItem = Utils.findRequiredViewAsType(source, R.id.rg_item, "field 'mRgItem'", RadioGroup.class);
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'mBtnRight'", ImageView.class);
    target.mRlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'mRlToolbar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; the target reference is dropped only after every field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbLeftDelect = null;
    target.mRbExchange = null;
    target.mRbViewPoint = null;
    target.mRgItem = null;
    target.mBtnRight = null;
    target.mRlToolbar = null;

    this.target = null;
  }
}
