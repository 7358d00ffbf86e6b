/*
 * Binds the seven view fields of a FeatureAdapter.FeatureViewHolder to views found by id under a
 * source view, and clears them again. The constructor fills the fields. unbind nulls them and the
 * stored target, so calling unbind a second time throws.
 */
package com.ixmeza.wolan.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.ixmeza.wolan.R;

public class FeatureAdapter$FeatureViewHolder_ViewBinding<T extends FeatureAdapter.FeatureViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeatureAdapter$FeatureViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required lookup, which fails at once if the layout lacks the
    // id or the view has another type, rather than leaving the field null.
    target.mTvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'mTvPublishTime'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mLlImages = Utils.findRequiredViewAsType(source, R.id.ll_images, "field 'mLlImages'", FlexboxLayout.class);
    target.mTvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'mTvCommentNum'", TextView.class);
    // The view with id tv_dislisk is stored in the like-count field.
    target.mTvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_dislisk, "field 'mTvLikeNum'", TextView.class);
    target.mTvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mTvLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled below, so this check is what makes a repeated unbind fail instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvPublishTime = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mLlImages = null;
    target.mTvCommentNum = null;
    target.mTvLikeNum = null;
    target.mTvLink = null;

    this.target = null;
  }
}
