/*
 * Fills VoiceSendViewHolder's voice icon, length label and _voice_content container from a row and
 * clears them on unbind, following ButterKnife's Unbinder contract.
 */
package com.ixmeza.wolan.chat.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class VoiceSendViewHolder_ViewBinding<T extends VoiceSendViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VoiceSendViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or has the wrong view type, so a broken
    // layout fails at bind time.
    target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'mIvVoice'", ImageView.class);
    target.mTvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'mTvLength'", TextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id._voice_content, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared first, a repeated unbind throws rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVoice = null;
    target.mTvLength = null;
    target.mLayout = null;
  }
}
