/*
 * Assigns TextSendViewHolder's mTvChatContent from the tv_chatcontent view when bound and sets it
 * to null on unbind, following ButterKnife's Unbinder contract.
 */
package com.ixmeza.wolan.chat.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class TextSendViewHolder_ViewBinding<T extends TextSendViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TextSendViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if tv_chatcontent is absent or is not a TextView.
    target.mTvChatContent = Utils.findRequiredViewAsType(source, R.id.tv_chatcontent, "field 'mTvChatContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target first makes a second unbind throw rather than repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChatContent = null;
  }
}
