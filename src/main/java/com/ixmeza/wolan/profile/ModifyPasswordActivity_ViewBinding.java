/*
 * Binds the password screen's four edit texts and its verification-code button into the activity.
 * It routes clicks on that button and on the modify button to the activity's onClick through
 * debouncing listeners, so a repeat tap that arrives while the first is still pending is ignored.
 * unbind clears the fields and both listeners, and throws if it is called twice.
 */
package com.ixmeza.wolan.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

@SuppressWarnings("unchecked")
public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  private View btnVerifyCodeView;

  private View btnModifyView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails, with the quoted field name in its message, if the layout lacks that id or
    // the view has a different type.
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtResetPwd = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd, "field 'mEtResetPwd'", EditText.class);
    target.mEtRePwd = Utils.findRequiredViewAsType(source, R.id.et_re_pwd, "field 'mEtRePwd'", EditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    // A single lookup serves both the field and the click handler. The view is also kept in
    // btnVerifyCodeView so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_verify_code, "field 'mBtnVerifyCode' and method 'onClick'");
    target.mBtnVerifyCode = Utils.castView(view, R.id.btn_verify_code, "field 'mBtnVerifyCode'", Button.class);
    btnVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The activity has no field for the modify button, so btnModifyView exists only to let unbind
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_modify, "method 'onClick'");
    btnModifyView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtPhoneNumber = null;
    target.mEtResetPwd = null;
    target.mEtRePwd = null;
    target.mEtVerifyCode = null;
    target.mBtnVerifyCode = null;

    // Removing the listeners stops later taps from calling onClick on an activity whose view
    // fields are now null.
    btnVerifyCodeView.setOnClickListener(null);
    btnVerifyCodeView = null;
    btnModifyView.setOnClickListener(null);
    btnModifyView = null;

    this.target = null;
  }
}
