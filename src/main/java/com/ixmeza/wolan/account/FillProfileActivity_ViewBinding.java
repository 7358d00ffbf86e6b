/*
 * Fills FillProfileActivity's fields from the source view and sends clicks on the upload-avatar,
 * city, interest and register views to its single onClick, which switches on the view id. Views
 * that are both fields and click targets are found once as View, saved for unbinding, then cast
 * for the field. Each listener is a debouncing listener, which guards against repeated clicks.
 */
package com.ixmeza.wolan.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;
import com.ixmeza.wolan.widgets.EmojiFilterEditText;

public class FillProfileActivity_ViewBinding<T extends FillProfileActivity> implements Unbinder {
  protected T target;

  private View uploadAvatarView;
  private View cityView;
  private View interestView;
  private View registerButton;

  @UiThread
  public FillProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    View view = Utils.findRequiredView(source, R.id.tv_upload_avatar, "field 'mTvUploadAvatar' and method 'onClick'");
    target.mTvUploadAvatar = Utils.castView(view, R.id.tv_upload_avatar, "field 'mTvUploadAvatar'", TextView.class);
    uploadAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain field lookups throw if the id is absent or the view has another type.
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEtNickname'", EmojiFilterEditText.class);
    target.mRgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'mRgSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'mTvCity' and method 'onClick'");
    target.mTvCity = Utils.castView(view, R.id.tv_city, "field 'mTvCity'", TextView.class);
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_interest, "field 'mTvInterest' and method 'onClick'");
    target.mTvInterest = Utils.castView(view, R.id.tv_interest, "field 'mTvInterest'", TextView.class);
    interestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_register has no field, only a click binding, so it is kept solely so unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // unbind nulls all six fields, detaches the four listeners and clears target. A second call
    // finds target null and throws IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mTvUploadAvatar = null;
    target.mEtNickname = null;
    target.mRgSex = null;
    target.mTvCity = null;
    target.mTvInterest = null;

    uploadAvatarView.setOnClickListener(null);
    uploadAvatarView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    interestView.setOnClickListener(null);
    interestView = null;
    registerButton.setOnClickListener(null);
    registerButton = null;

    // Clearing target last arms the already-cleared check above for any later call.
    this.target = null;
  }
}
