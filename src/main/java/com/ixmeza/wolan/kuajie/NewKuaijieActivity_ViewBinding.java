/*
 * Connects the views of a NewKuaijieActivity to its fields and later detaches them. The
 * constructor looks up each view by resource id under the given root view and stores it straight
 * into the activity's fields, so those fields are usable only once construction has finished.
 * unbind sets every one back to null and forgets the activity. The two calls form a one-shot pair:
 * unbind must follow construction and may run at most once per instance.
 */
package com.ixmeza.wolan.kuajie;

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

public class NewKuaijieActivity_ViewBinding<T extends NewKuaijieActivity>
    implements Unbinder {
  /**
   * Held only between construction and unbind, and null afterwards, which is how unbind detects a
   * second call.
   */
  protected T target;

  /**
   * Must run on the UI thread, and source must be the inflated activity layout holding every id
   * below, since each lookup searches that hierarchy. A missing id, or a view of another class,
   * throws at once with the field named in the message instead of leaving a null field.
   */
  @UiThread public NewKuaijieActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBtnIssue = Utils.findRequiredViewAsType(source, R.id.btn_issue, "field 'mBtnIssue'", Button.class);
    target.mTvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'mTvItemName'", TextView.class);
    target.mEtItemName = Utils.findRequiredViewAsType(source, R.id.et_item_name, "field 'mEtItemName'", EditText.class);
    target.mTvApplyThemeName = Utils.findRequiredViewAsType(source, R.id.tv_apply_theme_name, "field 'mTvApplyThemeName'", TextView.class);
    target.mTvApplyTheme = Utils.findRequiredViewAsType(source, R.id.tv_apply_theme, "field 'mTvApplyTheme'", TextView.class);
    // The rows wrapping the theme, class and state choices are looked up as RelativeLayout, so
    // changing their tag in the layout to another container makes the typed lookup throw.
    target.mLlApplyTheme = Utils.findRequiredViewAsType(source, R.id.ll_apply_theme, "field 'mLlApplyTheme'", RelativeLayout.class);
    target.mTvItemClass = Utils.findRequiredViewAsType(source, R.id.tv_item_class, "field 'mTvItemClass'", TextView.class);
    target.mTvInputItemClass = Utils.findRequiredViewAsType(source, R.id.tv_input_item_class, "field 'mTvInputItemClass'", TextView.class);
    target.mLlItemClass = Utils.findRequiredViewAsType(source, R.id.ll_item_class, "field 'mLlItemClass'", RelativeLayout.class);
    target.mTvCompleteStatus = Utils.findRequiredViewAsType(source, R.id.tv_complete_status, "field 'mTvCompleteStatus'", TextView.class);
    target.mTvInputCompleteStatus = Utils.findRequiredViewAsType(source, R.id.tv_input_complete_status, "field 'mTvInputCompleteStatus'", TextView.class);
    target.mLlCompeteStatus = Utils.findRequiredViewAsType(source, R.id.ll_compete_status, "field 'mLlCompeteStatus'", RelativeLayout.class);
    target.mTvContentDesc = Utils.findRequiredViewAsType(source, R.id.tv_content_desc, "field 'mTvContentDesc'", TextView.class);
    target.mEtContentDesc = Utils.findRequiredViewAsType(source, R.id.et_content_desc, "field 'mEtContentDesc'", EditText.class);
    target.mTvUrlName = Utils.findRequiredViewAsType(source, R.id.tv_url_name, "field 'mTvUrlName'", TextView.class);
    target.mEtLinkAddress = Utils.findRequiredViewAsType(source, R.id.et_link_address, "field 'mEtLinkAddress'", EditText.class);
    target.mTvExpectedPeriod = Utils.findRequiredViewAsType(source, R.id.tv_expected_period, "field 'mTvExpectedPeriod'", TextView.class);
    target.mEtExpectedPeriod = Utils.findRequiredViewAsType(source, R.id.et_expected_period, "field 'mEtExpectedPeriod'", EditText.class);
    target.mTvAtFriendsName = Utils.findRequiredViewAsType(source, R.id.tv_at_friends_name, "field 'mTvAtFriendsName'", TextView.class);
    target.mTvAtFriends = Utils.findRequiredViewAsType(source, R.id.tv_at_friends, "field 'mTvAtFriends'", TextView.class);
    target.mLlAtFriends = Utils.findRequiredViewAsType(source, R.id.ll_at_friends, "field 'mLlAtFriends'", RelativeLayout.class);
    target.mEtPraviteMoney = Utils.findRequiredViewAsType(source, R.id.et_pravite_money, "field 'mEtPraviteMoney'", EditText.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'mEtPrice'", EditText.class);
    target.mEtImportantThing = Utils.findRequiredViewAsType(source, R.id.et_important_thing, "field 'mEtImportantThing'", EditText.class);
    // The lookup is typed as the custom EndlessRecyclerView rather than a plain RecyclerView, so
    // the layout must declare that class.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", EndlessRecyclerView.class);
  }

  /**
   * Subclasses that override this must call through, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently succeeding, because the first call cleared target
    // at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views, so nothing should read them
    // after unbinding.
    target.mBtnIssue = null;
    target.mTvItemName = null;
    target.mEtItemName = null;
    target.mTvApplyThemeName = null;
    target.mTvApplyTheme = null;
    target.mLlApplyTheme = null;
    target.mTvItemClass = null;
    target.mTvInputItemClass = null;
    target.mLlItemClass = null;
    target.mTvCompleteStatus = null;
    target.mTvInputCompleteStatus = null;
    target.mLlCompeteStatus = null;
    target.mTvContentDesc = null;
    target.mEtContentDesc = null;
    target.mTvUrlName = null;
    target.mEtLinkAddress = null;
    target.mTvExpectedPeriod = null;
    target.mEtExpectedPeriod = null;
    target.mTvAtFriendsName = null;
    target.mTvAtFriends = null;
    target.mLlAtFriends = null;
    target.mEtPraviteMoney = null;
    target.mEtPrice = null;
    target.mEtImportantThing = null;
    target.mRecyclerview = null;

    // Cleared last; this is the marker the null check above relies on.
    this.target = null;
  }
}
