/*
 * Fills a PageFragment's view fields from its layout and wires the into-main button to the
 * fragment's onClick through a listener that ignores rapid repeat clicks. unbind() reverses this:
 * it nulls the fields, removes the listener and drops the target. A second unbind() call throws
 * IllegalStateException.
 */
package com.ixmeza.wolan.startpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class PageFragment_ViewBinding<T extends PageFragment> implements Unbinder {
  protected T target;

  private View btnIntoMainView;

  @UiThread
  public PageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    // Fetched as a plain View first, so the same reference can be kept in btnIntoMainView and its
    // listener removed in unbind.
    view = Utils.findRequiredView(source, R.id.btn_into_main, "field 'mBtnIntoMain' and method 'onClick'");
    target.mBtnIntoMain = Utils.castView(view, R.id.btn_into_main, "field 'mBtnIntoMain'", ImageButton.class);
    btnIntoMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBg = null;
    target.mBottomLayout = null;
    target.mBtnIntoMain = null;

    btnIntoMainView.setOnClickListener(null);
    btnIntoMainView = null;

    this.target = null;
  }
}
