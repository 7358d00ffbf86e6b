/*
 * Binds the seven views of a conversation row to a ChatAdapter holder by looking each one up by id
 * in the row view, and releases them on unbind. The constructor fills the holder's fields before
 * the holder uses them. unbind nulls those fields and then its own target, so a second unbind
 * throws.
 */
package com.ixmeza.wolan.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.BadgeView;
import com.ixmeza.wolan.widgets.CircleImageView;

public class ChatAdapter$ConversationViewHolder_ViewBinding<T extends ChatAdapter.ConversationViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatAdapter$ConversationViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is not in the row or the view found has
    // another type. A layout must therefore hold all seven ids with these view classes.
    target.mBottomWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'mBottomWrapper'", Button.class);
    target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'mTvMessageContent'", TextView.class);
    target.mRlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'mRlItem'", RelativeLayout.class);
    target.mBadgeView = Utils.findRequiredViewAsType(source, R.id.badge, "field 'mBadgeView'", BadgeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first unbind, which is how a repeated unbind is
    // detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottomWrapper = null;
    target.mCivHead = null;
    target.mTvNickname = null;
    target.mTvDate = null;
    target.mTvMessageContent = null;
    target.mRlItem = null;
    target.mBadgeView = null;

    // Dropping the reference lets the holder be collected even if this binding object stays
    // reachable.
    this.target = null;
  }
}
