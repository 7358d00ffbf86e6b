/*
 * Binds the eighteen view fields of a KuaJieAdapter.ViewHolder to the child views of one inflated
 * item layout, and releases them on request. The constructor looks up each id in the source view
 * and casts the result to the field's declared type. unbind later nulls the same fields and drops
 * the target, so a binding can be used once, from construction until unbind.
 */
package com.ixmeza.wolan.kuajie.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class KuaJieAdapter$ViewHolder_ViewBinding<T extends KuaJieAdapter.ViewHolder> implements Unbinder {
    /**
     * Holder whose fields are filled here. unbind sets it to null, and a second unbind detects
     * that null.
     */
    protected T target;

    @UiThread
    public KuaJieAdapter$ViewHolder_ViewBinding(T target, View source) {
        // The target is stored before any lookup so that unbind can reach the same holder later.
        this.target = target;

        // Each lookup is required. ButterKnife's helper fails when the id is absent from source or
        // the view has a different class, and its message uses the quoted field description. So
        // the item layout must contain all eighteen ids with matching view types.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
        target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        target.mIvUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'mIvUpdate'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTlItem = Utils.findRequiredViewAsType(source, R.id.tl_item, "field 'mTlItem'", RelativeLayout.class);
        target.mTvIssueDate = Utils.findRequiredViewAsType(source, R.id.tv_issue_date, "field 'mTvIssueDate'", TextView.class);
        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
        target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
        target.mTvApplyTheme = Utils.findRequiredViewAsType(source, R.id.tv_apply_theme, "field 'mTvApplyTheme'", TextView.class);
        target.mTvItemClass = Utils.findRequiredViewAsType(source, R.id.tv_item_class, "field 'mTvItemClass'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
        target.mTvDislike = Utils.findRequiredViewAsType(source, R.id.tv_dislike, "field 'mTvDislike'", TextView.class);
        target.mTvNeutrally = Utils.findRequiredViewAsType(source, R.id.tv_neutrally, "field 'mTvNeutrally'", TextView.class);
        target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
        target.mLlItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLlItem'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so that the null check and the clearing below act on the same
        // reference.
        T target = this.target;
        // A second unbind stops here with an exception instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field lets the holder stop referencing views it no longer displays.
        target.mAvatar = null;
        target.mIvSex = null;
        target.mIvDelete = null;
        target.mIvUpdate = null;
        target.mTvName = null;
        target.mTlItem = null;
        target.mTvIssueDate = null;
        target.mTvType = null;
        target.mTvStatus = null;
        target.mTvState = null;
        target.mTvApplyTheme = null;
        target.mTvItemClass = null;
        target.mTvContent = null;
        target.mTvMessage = null;
        target.mTvDislike = null;
        target.mTvNeutrally = null;
        target.mTvLike = null;
        target.mLlItem = null;

        // Clearing the target last marks the binding as spent, which is what the check above
        // relies on.
        this.target = null;
    }
}
