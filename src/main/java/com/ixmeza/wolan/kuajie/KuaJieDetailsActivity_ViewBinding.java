/*
 * Binds twenty-eight views of the details screen into fields of KuaJieDetailsActivity and releases
 * them again. The constructor resolves each view by resource id under source, checks its class,
 * and assigns it straight to the target's field. unbind nulls exactly the same fields in the same
 * order and then drops the target. The constructor must run before unbind, and unbind only once,
 * because the stored target also serves as the flag that records whether the bindings are still
 * live.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class KuaJieDetailsActivity_ViewBinding<T extends KuaJieDetailsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; subclasses that override unbind can reach it through
   * this protected field.
   */
  protected T target;

  @UiThread
  public KuaJieDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run top to bottom; if one fails with an IllegalStateException, the later fields stay
    // unassigned while the earlier ones remain set.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvIssueDate = Utils.findRequiredViewAsType(source, R.id.tv_issue_date, "field 'mTvIssueDate'", TextView.class);
    // The declared class is checked against the actual view, so an id whose view is, say, a
    // FrameLayout rather than a LinearLayout fails here rather than later in the activity.
    target.mLlPicture = Utils.findRequiredViewAsType(source, R.id.ll_picture, "field 'mLlPicture'", LinearLayout.class);
    target.mTvApplyTheme = Utils.findRequiredViewAsType(source, R.id.tv_apply_theme, "field 'mTvApplyTheme'", TextView.class);
    target.mTvItemClass = Utils.findRequiredViewAsType(source, R.id.tv_item_class, "field 'mTvItemClass'", TextView.class);
    target.mTvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'mTvUrl'", TextView.class);
    target.mLlUrl = Utils.findRequiredViewAsType(source, R.id.ll_url, "field 'mLlUrl'", LinearLayout.class);
    target.mTvInput = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'mTvInput'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'mLlHeader'", LinearLayout.class);
    target.mLlAtFriends = Utils.findRequiredViewAsType(source, R.id.ll_at_friends, "field 'mLlAtFriends'", LinearLayout.class);
    target.mTvItemRepay = Utils.findRequiredViewAsType(source, R.id.tv_item_repay, "field 'mTvItemRepay'", TextView.class);
    target.mLlRepay = Utils.findRequiredViewAsType(source, R.id.ll_repay, "field 'mLlRepay'", LinearLayout.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mTvDislike = Utils.findRequiredViewAsType(source, R.id.tv_dislike, "field 'mTvDislike'", TextView.class);
    target.mTvNeutrally = Utils.findRequiredViewAsType(source, R.id.tv_neutrally, "field 'mTvNeutrally'", TextView.class);
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
    target.mTvItemClassTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_class_title, "field 'mTvItemClassTitle'", TextView.class);
    // This resource id is spelled scrollView, unlike the underscored ids around it, and the
    // layout's id must match that spelling exactly.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    // Bound as the app's own CircleImageView type, so the layout must use that widget rather than
    // a plain ImageView.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every view reference lets the views be collected with their layout even while the
    // activity object itself is still reachable.
    target.mTvTitle = null;
    target.mTvType = null;
    target.mTvStatus = null;
    target.mTvState = null;
    target.mTvIssueDate = null;
    target.mLlPicture = null;
    target.mTvApplyTheme = null;
    target.mTvItemClass = null;
    target.mTvUrl = null;
    target.mLlUrl = null;
    target.mTvInput = null;
    target.mTvPrice = null;
    target.mTvContent = null;
    target.mTvProgress = null;
    target.mLlHeader = null;
    target.mLlAtFriends = null;
    target.mTvItemRepay = null;
    target.mLlRepay = null;
    target.mTvMessage = null;
    target.mTvDislike = null;
    target.mTvNeutrally = null;
    target.mTvLike = null;
    target.mTvItemClassTitle = null;
    target.mScrollView = null;
    target.mAvatar = null;
    target.mIvSex = null;
    target.mTvNickname = null;
    target.mRlHeader = null;

    // Dropping the target last releases the activity and arms the guard above.
    this.target = null;
  }
}
