/*
 * Connects each field of a theme row holder to its view in the inflated row and later clears those
 * fields again. The constructor keeps the holder and looks up each of the thirteen views by id
 * under the source view, casting it to the field's type. unbind then nulls the same thirteen
 * fields and finally the stored holder, so each binding can be released only once.
 */
package com.ixmeza.wolan.exchange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class ThemeAdapter$ViewHolder_ViewBinding<T extends ThemeAdapter.ViewHolder>
        implements Unbinder {
    /**
     * Holder whose fields are filled; unbind sets it to null, which marks this binding as cleared.
     */
    protected T target;

    @UiThread
    public ThemeAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: if no view with that id exists under source, ButterKnife
        // throws, and the quoted field name goes into the error message. The found view is also
        // cast to the given class.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'",
                CircleImageView.class);
        target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvIssueDate = Utils.findRequiredViewAsType(source, R.id.tv_issue_date, "field 'mTvIssueDate'",
                TextView.class);
        target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        target.mIvUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'mIvUpdate'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvEssayUrl = Utils.findRequiredViewAsType(source, R.id.tv_essay_url, "field 'mTvEssayUrl'",
                TextView.class);
        target.mLlAddPicture = Utils.findRequiredViewAsType(source, R.id.ll_add_picture, "field 'mLlAddPicture'",
                LinearLayout.class);
        target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
        target.mTvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'mTvReply'", TextView.class);
        target.mLlTheme = Utils.findRequiredViewAsType(source, R.id.ll_theme, "field 'mLlTheme'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds the holder already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mIvSex = null;
        target.mTvName = null;
        target.mTvIssueDate = null;
        target.mIvDelete = null;
        target.mIvUpdate = null;
        target.mTvTitle = null;
        target.mTvContent = null;
        target.mTvEssayUrl = null;
        target.mLlAddPicture = null;
        target.mTvLike = null;
        target.mTvReply = null;
        target.mLlTheme = null;

        // Dropping the holder after its fields is what makes the check above reject any later
        // call.
        this.target = null;
    }
}
