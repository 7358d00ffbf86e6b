/*
 * Looks up each of the nine views of an interest-audit row in the given source view and stores
 * them in the matching fields of an InterestAudotAdapter ViewHolder, then nulls those same fields
 * on unbind. The constructor must run before the holder's view fields are read. Only the first
 * unbind succeeds.
 */
package com.ixmeza.wolan.profile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.RoundConnerButton;

public class InterestAudotAdapter$ViewHolder_ViewBinding<T extends InterestAudotAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being filled. It is non-null from construction until unbind sets it to null, and
   * unbind uses that null to detect a repeated call.
   */
  protected T target;

  /**
   * Each lookup fails during construction if the layout lacks the id or the view has a different
   * type, and the quoted field name tells which binding broke. mWatcher is left alone here because
   * the adapter sets it while binding.
   */
  @UiThread
  public InterestAudotAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvIntrestClass = Utils.findRequiredViewAsType(source, R.id.tv_intrest_class, "field 'mTvIntrestClass'", TextView.class);
    target.mRlSpreadItem = Utils.findRequiredViewAsType(source, R.id.rl_spread_item, "field 'mRlSpreadItem'", RelativeLayout.class);
    target.mTvAudotStatus = Utils.findRequiredViewAsType(source, R.id.tv_audot_status, "field 'mTvAudotStatus'", TextView.class);
    target.mEtInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'mEtInputContent'", EditText.class);
    target.mPhotoRecyclerview = Utils.findRequiredViewAsType(source, R.id.photo_recyclerview, "field 'mPhotoRecyclerview'", RecyclerView.class);
    target.mLlItemPicture = Utils.findRequiredViewAsType(source, R.id.ll_item_picture, "field 'mLlItemPicture'", LinearLayout.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", RoundConnerButton.class);
    target.mBtnSubmitAuth = Utils.findRequiredViewAsType(source, R.id.btn_submit_auth, "field 'mBtnSubmitAuth'", RoundConnerButton.class);
    target.mTvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'mTvRule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the holder's references to its views.
    target.mTvIntrestClass = null;
    target.mRlSpreadItem = null;
    target.mTvAudotStatus = null;
    target.mEtInputContent = null;
    target.mPhotoRecyclerview = null;
    target.mLlItemPicture = null;
    target.mBtnCancel = null;
    target.mBtnSubmitAuth = null;
    target.mTvRule = null;

    this.target = null;
  }
}
