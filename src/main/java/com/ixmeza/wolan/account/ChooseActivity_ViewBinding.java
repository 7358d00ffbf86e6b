/*
 * Binds ChooseActivity's view fields from a source view and sends clicks on the login, register
 * and find-password views to its onClick through debouncing listeners. Each required lookup throws
 * if the id is missing or the view has the wrong type. The three clickable views are kept so
 * unbind can detach their listeners.
 */
package com.ixmeza.wolan.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class ChooseActivity_ViewBinding<T extends ChooseActivity> implements Unbinder {
  protected T target;

  private View findPasswordView;
  private View loginButton;
  private View registerButton;

  @UiThread
  public ChooseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", EditText.class);
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mTvPassword'", EditText.class);
    // This view is both a field and a click source, so it is looked up once as a plain View, then
    // cast for the field.
    View view = Utils.findRequiredView(source, R.id.tv_find_password, "field 'mTvFindPassword' and method 'onClick'");
    target.mTvFindPassword = Utils.castView(view, R.id.tv_find_password, "field 'mTvFindPassword'", TextView.class);
    findPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A null target means bindings were already cleared, so a second unbind throws instead of
    // touching nulled views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvLogo = null;
    target.mTvUsername = null;
    target.mTvPassword = null;
    target.mTvFindPassword = null;

    findPasswordView.setOnClickListener(null);
    findPasswordView = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    registerButton.setOnClickListener(null);
    registerButton = null;

    // Clearing target last is what makes a repeat unbind fail at the check above.
    this.target = null;
  }
}
