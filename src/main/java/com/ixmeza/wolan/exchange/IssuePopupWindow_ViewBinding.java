/*
 * Sets IssuePopupWindow's close icon and both option texts from the popup's inflated view when
 * ButterKnife.bind is called, and sets them back to null in unbind.
 */
package com.ixmeza.wolan.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class IssuePopupWindow_ViewBinding<T extends IssuePopupWindow> implements Unbinder {
  protected T target;

  @UiThread
  public IssuePopupWindow_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, before the constructor
    // attaches listeners.
    target.mIvClosePopupwindow = Utils.findRequiredViewAsType(source, R.id.iv_close_popupwindow, "field 'mIvClosePopupwindow'", ImageView.class);
    target.mTvIssueTalk = Utils.findRequiredViewAsType(source, R.id.tv_issue_talk, "field 'mTvIssueTalk'", TextView.class);
    target.mTvIssuePoint = Utils.findRequiredViewAsType(source, R.id.tv_issue_point, "field 'mTvIssuePoint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvClosePopupwindow = null;
    target.mTvIssueTalk = null;
    target.mTvIssuePoint = null;

    this.target = null;
  }
}
