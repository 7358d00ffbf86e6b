/*
 * Connects RegisterActivity's annotated fields to views found under the given root and routes
 * clicks on three of them to its onClick. Each view is looked up as required, so a missing id or a
 * wrong view type fails when binding rather than later. The three clickable views are kept in
 * fields so that unbind can detach their listeners. unbind then nulls every bound field and the
 * target, and a second call throws IllegalStateException.
 */
package com.ixmeza.wolan.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the next two fields serve the same
   * purpose.
   */
  private View viewGetVerification;

  private View viewNextStep;

  private View viewImmediatelyLogin;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", EditText.class);
    target.mTvVerificationCode = Utils.findRequiredViewAsType(source, R.id.tv_verification_code, "field 'mTvVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verification, "field 'mTvGetVerification' and method 'onClick'");
    target.mTvGetVerification = Utils.castView(view, R.id.tv_get_verification, "field 'mTvGetVerification'", TextView.class);
    viewGetVerification = view;
    // The debouncing listener forwards to target.onClick and suppresses rapid repeat clicks, which
    // guards the code-request call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlVerification = Utils.findRequiredViewAsType(source, R.id.rl_verification, "field 'mRlVerification'", RelativeLayout.class);
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mTvPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'mBtnNextStep' and method 'onClick'");
    target.mBtnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'mBtnNextStep'", Button.class);
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCbUserDeal = Utils.findRequiredViewAsType(source, R.id.cb_user_deal, "field 'mCbUserDeal'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_immediately_login, "field 'mTvImmediatelyLogin' and method 'onClick'");
    target.mTvImmediatelyLogin = Utils.castView(view, R.id.tv_immediately_login, "field 'mTvImmediatelyLogin'", TextView.class);
    viewImmediatelyLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so clearing twice is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvLogo = null;
    target.mTvUsername = null;
    target.mTvVerificationCode = null;
    target.mTvGetVerification = null;
    target.mRlVerification = null;
    target.mTvPassword = null;
    target.mBtnNextStep = null;
    target.mCbUserDeal = null;
    target.mTvImmediatelyLogin = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // target through the anonymous listeners.
    viewGetVerification.setOnClickListener(null);
    viewGetVerification = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
    viewImmediatelyLogin.setOnClickListener(null);
    viewImmediatelyLogin = null;

    this.target = null;
  }
}
