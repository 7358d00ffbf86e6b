package com.ixmeza.wolan.chat.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

/**
 * Binds iv_content to mIvContent. Construction throws if the view is absent or is not an
 * ImageView.
 */
public class ImageSendViewHolder_ViewBinding<T extends ImageSendViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ImageSendViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'mIvContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvContent = null;
  }
}
