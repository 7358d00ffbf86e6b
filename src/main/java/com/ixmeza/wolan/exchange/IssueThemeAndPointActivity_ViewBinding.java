/*
 * Assigns the activity's views for ButterKnife. The constructor looks up each required view in
 * source and stores it in the matching field of target. unbind sets those fields to null and then
 * drops its own reference to target.
 */
package com.ixmeza.wolan.exchange;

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
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

public class IssueThemeAndPointActivity_ViewBinding<T extends IssueThemeAndPointActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws when a view id is absent or has another type, naming the field
   * in its message.
   */
  @UiThread
  public IssueThemeAndPointActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBtnIssue = Utils.findRequiredViewAsType(source, R.id.btn_issue, "field 'mBtnIssue'", Button.class);
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
    target.mTvTitleClass = Utils.findRequiredViewAsType(source, R.id.tv_title_class, "field 'mTvTitleClass'", TextView.class);
    target.mEtInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'mEtInputContent'", EditText.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", EndlessRecyclerView.class);
    target.mRlAtFriend = Utils.findRequiredViewAsType(source, R.id.rl_at_friend, "field 'mRlAtFriend'", RelativeLayout.class);
    target.mEtUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'mEtUrl'", EditText.class);
    target.mTvAtFriends = Utils.findRequiredViewAsType(source, R.id.tv_at_friends, "field 'mTvAtFriends'", TextView.class);
    target.mRlLink = Utils.findRequiredViewAsType(source, R.id.rl_link, "field 'mRlLink'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnIssue = null;
    target.mEtTitle = null;
    target.mTvTitleClass = null;
    target.mEtInputContent = null;
    target.mRecyclerview = null;
    target.mRlAtFriend = null;
    target.mEtUrl = null;
    target.mTvAtFriends = null;
    target.mRlLink = null;

    // Clearing the reference last is what makes a repeated unbind detectable.
    this.target = null;
  }
}
