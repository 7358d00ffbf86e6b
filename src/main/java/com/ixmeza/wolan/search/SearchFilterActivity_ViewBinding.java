/*
 * Connects SearchFilterActivity's annotated fields and click handler to its layout views. The
 * constructor looks up each view by id and fails if one is missing or of the wrong type. It routes
 * clicks on the confirm button and the city text to the activity's onClick through debouncing
 * listeners. unbind undoes all of this and may be called only once.
 */
package com.ixmeza.wolan.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class SearchFilterActivity_ViewBinding<T extends SearchFilterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listeners installed on these two views.
   */
  private View btnConfirm;
  private View tvSelectedCity;

  @UiThread
  public SearchFilterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    btnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'mRgSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_selected_city, "field 'mTvSelectedCity' and method 'onClick'");
    target.mTvSelectedCity = Utils.castView(view, R.id.tv_selected_city, "field 'mTvSelectedCity'", TextView.class);
    tvSelectedCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnConfirm = null;
    target.mRgSex = null;
    target.mTvSelectedCity = null;

    btnConfirm.setOnClickListener(null);
    btnConfirm = null;
    tvSelectedCity.setOnClickListener(null);
    tvSelectedCity = null;

    // Clearing target last marks the binding as released for the check above.
    this.target = null;
  }
}
