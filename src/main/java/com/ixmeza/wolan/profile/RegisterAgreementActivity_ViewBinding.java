/*
 * Attaches the agreement screen's WebView to its field when constructed and clears it on unbind. A
 * second unbind throws because the target is already null.
 */
package com.ixmeza.wolan.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

@SuppressWarnings("unchecked")
public class RegisterAgreementActivity_ViewBinding<T extends RegisterAgreementActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterAgreementActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails if the layout has no wv_content view or that view is not a WebView.
    target.mWvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWvContent'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWvContent = null;

    this.target = null;
  }
}
