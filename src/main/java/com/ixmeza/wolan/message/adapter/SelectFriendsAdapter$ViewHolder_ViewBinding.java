/*
 * Binds the five views of a selectable friend row to a SelectFriendsAdapter holder: avatar, sex
 * icon, checkbox, name and introduction. Each view is looked up by id in the row view. unbind
 * nulls every field and then the target, so unbind can run only once.
 */
package com.ixmeza.wolan.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class SelectFriendsAdapter$ViewHolder_ViewBinding<T extends SelectFriendsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SelectFriendsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is missing or the view has another type.
    // The checkbox must be an AppCompatCheckBox.
    target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", AppCompatCheckBox.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'mTvMessageContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already nulled and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCivHead = null;
    target.mIvSex = null;
    target.mCheckbox = null;
    target.mTvName = null;
    target.mTvMessageContent = null;

    this.target = null;
  }
}
