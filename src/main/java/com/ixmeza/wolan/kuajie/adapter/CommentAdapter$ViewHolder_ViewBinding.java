/*
 * Attaches the eight views of a CommentAdapter row holder to its fields and releases them again.
 * The constructor resolves each id inside the row view and throws if one is absent or of another
 * class. unbind nulls the same fields and then the stored holder, so a second unbind throws.
 */
package com.ixmeza.wolan.kuajie.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class CommentAdapter$ViewHolder_ViewBinding<T extends CommentAdapter.ViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread public CommentAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The layout must declare the avatar as the custom CircleImageView class, not a plain
    // ImageView, or the typed lookup fails.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTlItem = Utils.findRequiredViewAsType(source, R.id.tl_item, "field 'mTlItem'", RelativeLayout.class);
    target.mTvIssueDate = Utils.findRequiredViewAsType(source, R.id.tv_issue_date, "field 'mTvIssueDate'", TextView.class);
    target.mTvContentDesc = Utils.findRequiredViewAsType(source, R.id.tv_content_desc, "field 'mTvContentDesc'", TextView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    // The reply container is a LinearLayout, which the adapter clears and refills on every bind.
    target.mLlCommentList = Utils.findRequiredViewAsType(source, R.id.ll_comment_list, "field 'mLlCommentList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first call clears the holder at its end, and this check is what detects it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mIvSex = null;
    target.mTvName = null;
    target.mTlItem = null;
    target.mTvIssueDate = null;
    target.mTvContentDesc = null;
    target.mTvComment = null;
    target.mLlCommentList = null;

    this.target = null;
  }
}
