/*
 * Connects a PointAdapter.ViewHolder to the fifteen views of one list row and later releases them.
 * The constructor looks up each view by id under the given root view, checks its type and stores
 * it in the matching holder field. unbind sets those same fields back to null and forgets the
 * holder, so after it the fields can no longer be used, and it may run only once.
 */
package com.ixmeza.wolan.exchange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class PointAdapter$ViewHolder_ViewBinding<T extends PointAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PointAdapter$ViewHolder_ViewBinding(T target, View source) {
    // The target is kept so that unbind can reach the same holder later.
    this.target = target;

    // Each lookup names its field, so a missing or wrongly typed view is reported against that
    // field rather than left null.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvIssueDate = Utils.findRequiredViewAsType(source, R.id.tv_issue_date, "field 'mTvIssueDate'", TextView.class);
    target.mBtnQingke = Utils.findRequiredViewAsType(source, R.id.btn_qingke, "field 'mBtnQingke'", Button.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    target.mIvUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'mIvUpdate'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mLlAddPicture = Utils.findRequiredViewAsType(source, R.id.ll_add_picture, "field 'mLlAddPicture'", LinearLayout.class);
    target.mTxAtHunman = Utils.findRequiredViewAsType(source, R.id.tx_at_hunman, "field 'mTxAtHunman'", TextView.class);
    target.mTvDislisk = Utils.findRequiredViewAsType(source, R.id.tv_dislisk, "field 'mTvDislisk'", TextView.class);
    // The field mTvNoCommon is bound to the id tv_no_comment; the names differ, so search for both
    // when renaming either.
    target.mTvNoCommon = Utils.findRequiredViewAsType(source, R.id.tv_no_comment, "field 'mTvNoCommon'", TextView.class);
    target.mTvHappy = Utils.findRequiredViewAsType(source, R.id.tv_happy, "field 'mTvHappy'", TextView.class);
    target.mLlPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'mLlPoint'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mIvSex = null;
    target.mTvName = null;
    target.mTvIssueDate = null;
    target.mBtnQingke = null;
    target.mIvDelete = null;
    target.mIvUpdate = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mLlAddPicture = null;
    target.mTxAtHunman = null;
    target.mTvDislisk = null;
    target.mTvNoCommon = null;
    target.mTvHappy = null;
    target.mLlPoint = null;

    // Dropping the reference is what lets the guard above detect repeated calls.
    this.target = null;
  }
}
