/*
 * Wires a FilterPopupWindow to the views of an inflated layout, and later releases them, through
 * ButterKnife's Unbinder contract. The constructor looks up twelve views by resource id under
 * source and stores each one directly in a field of the target: three radio groups, each preceded
 * by its three radio buttons. unbind clears the same twelve fields and then the stored target, so
 * a binding can be undone only once.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class FilterPopupWindow_ViewBinding<T extends FilterPopupWindow> implements Unbinder {
  /**
   * Kept only so unbind can reach the fields; it is null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public FilterPopupWindow_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is absent
    // under source or the view is not of the given class, so binding stops at the first bad view.
    target.mRbOrderNoLimit = Utils.findRequiredViewAsType(source, R.id.rb_order_no_limit, "field 'mRbOrderNoLimit'", RadioButton.class);
    target.mRbOrderDate = Utils.findRequiredViewAsType(source, R.id.rb_order_date, "field 'mRbOrderDate'", RadioButton.class);
    target.mRbOrderHottest = Utils.findRequiredViewAsType(source, R.id.rb_order_hottest, "field 'mRbOrderHottest'", RadioButton.class);
    target.mRgOrder = Utils.findRequiredViewAsType(source, R.id.rg_order, "field 'mRgOrder'", RadioGroup.class);
    target.mRbBannerNoLimit = Utils.findRequiredViewAsType(source, R.id.rb_banner_no_limit, "field 'mRbBannerNoLimit'", RadioButton.class);
    target.mRbBannerMyTheme = Utils.findRequiredViewAsType(source, R.id.rb_banner_my_theme, "field 'mRbBannerMyTheme'", RadioButton.class);
    target.mRbBannerTheme = Utils.findRequiredViewAsType(source, R.id.rb_banner_theme, "field 'mRbBannerTheme'", RadioButton.class);
    target.mRgBanner = Utils.findRequiredViewAsType(source, R.id.rg_banner, "field 'mRgBanner'", RadioGroup.class);
    target.mRbStateNoLimit = Utils.findRequiredViewAsType(source, R.id.rb_state_no_limit, "field 'mRbStateNoLimit'", RadioButton.class);
    target.mRbStateCompleted = Utils.findRequiredViewAsType(source, R.id.rb_state_completed, "field 'mRbStateCompleted'", RadioButton.class);
    target.mRbStateIncomplete = Utils.findRequiredViewAsType(source, R.id.rb_state_incomplete, "field 'mRbStateIncomplete'", RadioButton.class);
    target.mRgState = Utils.findRequiredViewAsType(source, R.id.rg_state, "field 'mRgState'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first call, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbOrderNoLimit = null;
    target.mRbOrderDate = null;
    target.mRbOrderHottest = null;
    target.mRgOrder = null;
    target.mRbBannerNoLimit = null;
    target.mRbBannerMyTheme = null;
    target.mRbBannerTheme = null;
    target.mRgBanner = null;
    target.mRbStateNoLimit = null;
    target.mRbStateCompleted = null;
    target.mRbStateIncomplete = null;
    target.mRgState = null;

    this.target = null;
  }
}
