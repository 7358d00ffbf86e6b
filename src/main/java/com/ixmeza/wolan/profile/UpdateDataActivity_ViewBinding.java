/*
 * Binds the activity's annotated view fields to views in the inflated layout and clears them
 * again. The constructor looks up each required view by id and assigns it, cast to the declared
 * type, directly to the activity's package-visible fields. unbind sets those same fields and its
 * own target to null, so a second call fails instead of passing unnoticed.
 */
package com.ixmeza.wolan.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;
import com.ixmeza.wolan.widgets.EmojiFilterEditText;

public class UpdateDataActivity_ViewBinding<T extends UpdateDataActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UpdateDataActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
    target.mTvUpdateHead = Utils.findRequiredViewAsType(source, R.id.tv_update_head, "field 'mTvUpdateHead'", TextView.class);
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEtNickname'", EmojiFilterEditText.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mItemChooseCity = Utils.findRequiredViewAsType(source, R.id.item_choose_city, "field 'mItemChooseCity'", RelativeLayout.class);
    target.mTvHobbies = Utils.findRequiredViewAsType(source, R.id.tv_hobbies, "field 'mTvHobbies'", TextView.class);
    target.mItemChooseHobbies = Utils.findRequiredViewAsType(source, R.id.item_choose_hobbies, "field 'mItemChooseHobbies'", RelativeLayout.class);
    target.mEtProfileSign = Utils.findRequiredViewAsType(source, R.id.et_profile_sign, "field 'mEtProfileSign'", EditText.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mBtnUpdate = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'mBtnUpdate'", TextView.class);
    target.mRgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'mRgSex'", RadioGroup.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; it is rejected so the bindings are cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCivHead = null;
    target.mTvUpdateHead = null;
    target.mEtNickname = null;
    target.mTvAddress = null;
    target.mItemChooseCity = null;
    target.mTvHobbies = null;
    target.mItemChooseHobbies = null;
    target.mEtProfileSign = null;
    target.mRecyclerview = null;
    target.mBtnUpdate = null;
    target.mRgSex = null;

    // Dropping the target also marks this binding as spent for the check above.
    this.target = null;
  }
}
