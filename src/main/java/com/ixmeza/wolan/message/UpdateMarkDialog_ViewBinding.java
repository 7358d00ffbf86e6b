/*
 * Binds UpdateMarkDialog's name input and its input layout from the inflated dialog view, and sets
 * both back to null on unbind.
 */
package com.ixmeza.wolan.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class UpdateMarkDialog_ViewBinding<T extends UpdateMarkDialog> implements Unbinder {
  protected T target;

  @UiThread
  public UpdateMarkDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the source view or the view found has another
    // type.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", TextInputEditText.class);
    target.mTextInputLayout = Utils.findRequiredViewAsType(source, R.id.textInputLayout, "field 'mTextInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is set to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtName = null;
    target.mTextInputLayout = null;

    this.target = null;
  }
}
