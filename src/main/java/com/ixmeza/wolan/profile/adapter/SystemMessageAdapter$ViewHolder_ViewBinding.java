/*
 * Binds the time, content, item container and delete button views of a system-message row onto the
 * SystemMessageAdapter ViewHolder, and clears them on unbind.
 */
package com.ixmeza.wolan.profile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class SystemMessageAdapter$ViewHolder_ViewBinding<T extends SystemMessageAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SystemMessageAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws during construction if the row layout lacks the id or holds another view
    // type. The delete button's id fills the field named mButton.
    target.mTvMessageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'mTvMessageTime'", TextView.class);
    target.mTvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'mTvMessageContent'", TextView.class);
    target.mLlItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLlItem'", LinearLayout.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind per binding succeeds, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvMessageTime = null;
    target.mTvMessageContent = null;
    target.mLlItem = null;
    target.mButton = null;

    this.target = null;
  }
}
