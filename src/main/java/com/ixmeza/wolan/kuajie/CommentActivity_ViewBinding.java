/*
 * Looks up the seven views of CommentActivity inside a given root view by id and stores each one
 * in the matching activity field; unbind clears those fields again. The constructor must run
 * before the fields are used, and unbind may be called only once per binding.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

public class CommentActivity_ViewBinding<T extends CommentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: the quoted field name appears in the error raised when the id is
    // missing or the view has another type.
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mBtnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'mBtnLeft'", Button.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
    target.mEtInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'mEtInputContent'", EditText.class);
    target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", RelativeLayout.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", EndlessRecyclerView.class);
    target.mSwiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwiperefresh'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the views.
    target.mTvToolbarTitle = null;
    target.mBtnLeft = null;
    target.mBtnSend = null;
    target.mEtInputContent = null;
    target.mLlComment = null;
    target.mRecyclerview = null;
    target.mSwiperefresh = null;
  }
}
