/*
 * Looks up the activity's two radio buttons and its radio group in the given root view, stores
 * them in its fields, and nulls them on unbind. Each lookup throws an exception naming the field
 * when the id is missing or the view has another type. unbind clears its target afterwards, so a
 * second call throws IllegalStateException.
 */
package com.ixmeza.wolan.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class ThemePointMessageActivity_ViewBinding<T extends ThemePointMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ThemePointMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRbExchange = Utils.findRequiredViewAsType(source, R.id.rb_exchange, "field 'mRbExchange'", RadioButton.class);
    target.mRbViewPoint = Utils.findRequiredViewAsType(source, R.id.rb_view_point, "field 'mRbViewPoint'", RadioButton.class);
    target.mRgItem = Utils.findRequiredViewAsType(source, R.id.rg_item, "field 'mRgItem'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbExchange = null;
    target.mRbViewPoint = null;
    target.mRgItem = null;

    this.target = null;
  }
}
