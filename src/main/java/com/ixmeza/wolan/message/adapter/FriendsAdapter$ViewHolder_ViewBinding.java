/*
 * Binds the eight views of a friend row to a FriendsAdapter holder by looking each one up by id in
 * the row view, and releases them on unbind. The three action buttons are bound together with the
 * avatar, sex icon, name, introduction and the clickable item area. The constructor fills the
 * holder's fields before the holder's constructor changes button visibility. unbind nulls those
 * fields and then its own target, so a second unbind throws.
 */
package com.ixmeza.wolan.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class FriendsAdapter$ViewHolder_ViewBinding<T extends FriendsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FriendsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another class.
    // The row layout must hold all eight ids, the three button ids included.
    target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'mTvMessageContent'", TextView.class);
    target.mBtnBlock = Utils.findRequiredViewAsType(source, R.id.btn_block, "field 'mBtnBlock'", Button.class);
    target.mBtnUnfollow = Utils.findRequiredViewAsType(source, R.id.btn_unfollow, "field 'mBtnUnfollow'", Button.class);
    target.mBtnMark = Utils.findRequiredViewAsType(source, R.id.btn_mark, "field 'mBtnMark'", Button.class);
    target.mRlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'mRlItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target was nulled by the first unbind, so calling unbind again fails here instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCivHead = null;
    target.mIvSex = null;
    target.mTvName = null;
    target.mTvMessageContent = null;
    target.mBtnBlock = null;
    target.mBtnUnfollow = null;
    target.mBtnMark = null;
    target.mRlItem = null;

    this.target = null;
  }
}
