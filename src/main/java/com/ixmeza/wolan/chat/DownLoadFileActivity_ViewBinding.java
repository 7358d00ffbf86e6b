/*
 * Assigns DownLoadFileActivity's progress bar and text view from the given root view, throwing if
 * either id is missing or has another type. unbind clears both fields again.
 */
package com.ixmeza.wolan.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixmeza.wolan.R;

public class DownLoadFileActivity_ViewBinding<T extends DownLoadFileActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DownLoadFileActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to views that are gone.
    target.mProgressBar = null;
    target.mTextView = null;
  }
}
