/*
 * Binds the ten view fields of a ThemeDetailsActivity to views found in a given root view, and
 * clears them again on unbind. The constructor runs on the UI thread once the layout holding every
 * listed id has been inflated. unbind nulls the same fields and then drops its own target
 * reference.
 */
package com.ixmeza.wolan.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class ThemeDetailsActivity_ViewBinding<T extends ThemeDetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ThemeDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or its view is not
    // of the given class, so the layout must contain all ten ids.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvIssueDate = Utils.findRequiredViewAsType(source, R.id.tv_issue_date, "field 'mTvIssueDate'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvEssayUrl = Utils.findRequiredViewAsType(source, R.id.tv_essay_url, "field 'mTvEssayUrl'", TextView.class);
    target.mLlAddPicture = Utils.findRequiredViewAsType(source, R.id.ll_add_picture, "field 'mLlAddPicture'", LinearLayout.class);
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
    target.mTvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'mTvReply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mIvSex = null;
    target.mTvName = null;
    target.mTvIssueDate = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvEssayUrl = null;
    target.mLlAddPicture = null;
    target.mTvLike = null;
    target.mTvReply = null;

    this.target = null;
  }
}
