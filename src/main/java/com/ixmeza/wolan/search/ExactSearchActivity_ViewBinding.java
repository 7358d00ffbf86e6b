/*
 * Connects an ExactSearchActivity to its layout. The constructor looks up the search box and clear
 * icon by id, stores them in the activity's fields, and attaches debouncing click listeners to the
 * clear icon and back button that both call the activity's onClick. unbind clears those fields and
 * listeners again.
 */
package com.ixmeza.wolan.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EmojiFilterEditText;

public class ExactSearchActivity_ViewBinding<T extends ExactSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the listeners set in the constructor.
   */
  private View viewIvClear;

  private View viewBtnBack;

  @UiThread
  public ExactSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EmojiFilterEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onClick'");
    target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtSearch = null;
    target.mIvClear = null;

    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;

    this.target = null;
  }
}
