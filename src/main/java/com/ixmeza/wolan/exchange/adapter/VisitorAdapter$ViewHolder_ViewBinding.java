/*
 * Connects each field of a visitor row holder to its view and clears them again. The constructor
 * keeps the holder and finds the seven views by id under source, casting each one to its field's
 * type. unbind nulls those fields and then the holder, and rejects any second call.
 */
package com.ixmeza.wolan.exchange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class VisitorAdapter$ViewHolder_ViewBinding<T extends VisitorAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public VisitorAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A missing view makes this required lookup throw, with the quoted field name in the
        // error.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'",
                CircleImageView.class);
        target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'",
                TextView.class);
        target.mInterest = Utils.findRequiredViewAsType(source, R.id.interest, "field 'mInterest'", TextView.class);
        target.mBtnChat = Utils.findRequiredViewAsType(source, R.id.btn_chat, "field 'mBtnChat'", Button.class);
        target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'mTvSign'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails here because the first call already set the holder to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mIvSex = null;
        target.mTvName = null;
        target.mTvAddress = null;
        target.mInterest = null;
        target.mBtnChat = null;
        target.mTvSign = null;

        this.target = null;
    }
}
