/*
 * Binds the profile header views into the fragment and routes clicks on the background image and
 * five other views to the fragment's onClick through debouncing listeners. Each clickable view is
 * kept in its own field so that unbind can remove its listener. unbind then nulls all bound fields
 * and the target, and a second call throws.
 */
package com.ixmeza.wolan.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.BadgeView;
import com.ixmeza.wolan.widgets.CircleImageView;

@SuppressWarnings("unchecked")
public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these six fields holds a clicked view only so unbind can detach its listener; the
   * fragment has fields for the background image alone among them.
   */
  private View ivBgView;

  private View ivPromptView;

  private View tvMyProfileView;

  private View tvDataUpdateView;

  private View tvInterestAuditView;

  private View tvSystemSettingView;

  @UiThread
  public ProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails, naming the quoted field, if the layout lacks that id or the view
    // has another type.
    target.mTvMessageNum = Utils.findRequiredViewAsType(source, R.id.tv_message_num, "field 'mTvMessageNum'", BadgeView.class);
    target.mIvPrefileHead = Utils.findRequiredViewAsType(source, R.id.iv_prefile_head, "field 'mIvPrefileHead'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
    // The background image is both a bound field and a click source, so one lookup serves both and
    // castView checks its type.
    view = Utils.findRequiredView(source, R.id.iv_bg, "field 'mIvBg' and method 'onClick'");
    target.mIvBg = Utils.castView(view, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    ivBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLlItem'", LinearLayout.class);
    // The fragment has no fields for the next five views; they are found only to attach click
    // listeners, which all call the same onClick, and that method switches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_prompt, "method 'onClick'");
    ivPromptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_profile, "method 'onClick'");
    tvMyProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_data_update, "method 'onClick'");
    tvDataUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_interest_audit, "method 'onClick'");
    tvInterestAuditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_system_setting, "method 'onClick'");
    tvSystemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings are cleared once. A repeat call finds the target null and throws rather than
    // touching the now-null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvMessageNum = null;
    target.mIvPrefileHead = null;
    target.mIvSex = null;
    target.mTvNickname = null;
    target.mTvId = null;
    target.mIvBg = null;
    target.mLlItem = null;

    // Listeners are removed before the view references are dropped, so taps after unbind cannot
    // reach the fragment.
    ivBgView.setOnClickListener(null);
    ivBgView = null;
    ivPromptView.setOnClickListener(null);
    ivPromptView = null;
    tvMyProfileView.setOnClickListener(null);
    tvMyProfileView = null;
    tvDataUpdateView.setOnClickListener(null);
    tvDataUpdateView = null;
    tvInterestAuditView.setOnClickListener(null);
    tvInterestAuditView = null;
    tvSystemSettingView.setOnClickListener(null);
    tvSystemSettingView = null;

    this.target = null;
  }
}
