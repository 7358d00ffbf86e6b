/*
 * Wires PreListenFragment's views and clicks. It finds the time label, play icon and progress ring
 * by id and assigns them to the fragment's fields, throwing if an id is missing or the view has
 * another type. Clicks on the play icon and on the cancel and send buttons all go to the
 * fragment's single onClick, which switches on the view id. The three clickable views are kept in
 * fields so that unbind can detach their listeners after nulling the fragment's view fields.
 */
package com.ixmeza.wolan.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixmeza.wolan.R;

public class PreListenFragment_ViewBinding<T extends PreListenFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on the play icon; cancelView and sendView
   * serve the same purpose for their buttons.
   */
  private View ivPlayView;

  private View cancelView;

  private View sendView;

  @UiThread
  public PreListenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    View ivPlayView;
    // The description names both the field and the method, so an error about a missing view
    // reports both uses.
    ivPlayView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onClick'");
    target.mIvPlay = butterknife.internal.Utils.castView(ivPlayView, R.id.iv_play, "field 'mIvPlay'", AppCompatImageView.class);
    this.ivPlayView = ivPlayView;
    // ButterKnife's debouncing listener ignores further clicks on bound views until the main
    // thread has handled the first one, so a fast double tap does not run onClick twice.
    ivPlayView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressView, "field 'mProgressView'", CircleProgressView.class);
    View cancelView;
    cancelView = butterknife.internal.Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    this.cancelView = cancelView;
    cancelView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View sendView;
    sendView = butterknife.internal.Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    this.sendView = sendView;
    sendView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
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
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.mIvPlay = null;
    target.mProgressView = null;

    // Removing the listeners stops these views from calling into the fragment after unbind.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
