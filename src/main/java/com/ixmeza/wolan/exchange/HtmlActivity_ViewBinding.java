/*
 * Sets HtmlActivity's WebView field from its layout when ButterKnife.bind is called, and sets it
 * back to null in unbind.
 */
package com.ixmeza.wolan.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class HtmlActivity_ViewBinding<T extends HtmlActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HtmlActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if wv_content is missing or is not a WebView.
    target.mWvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWvContent'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWvContent = null;

    this.target = null;
  }
}
