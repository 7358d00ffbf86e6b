/*
 * Binds the three views that ChatActivity marks with @BindView from the given root view, and
 * clears them again on unbind.
 */
package com.ixmeza.wolan.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import sj.keyboard.XhsEmoticonsKeyBoard;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws, naming the field, if the id is missing or the view is of another type.
   */
  @UiThread
  public ChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mChatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_recyclerView, "field 'mChatRecyclerView'", EndlessRecyclerView.class);
    target.mXhsKeyboard = Utils.findRequiredViewAsType(source, R.id.xhs_keyboard, "field 'mXhsKeyboard'", XhsEmoticonsKeyBoard.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mChatRecyclerView = null;
    target.mXhsKeyboard = null;
    target.mPtrFrame = null;

    this.target = null;
  }
}
