/*
 * Fills VoiceRecordView's annotated view fields by looking each id up in the inflated layout, and
 * clears them again in unbind. ButterKnife.bind in VoiceRecordView's constructor leads here.
 * findRequiredViewAsType throws if an id is missing or has the wrong type, and the description
 * string names the field in that error. unbind can succeed only once per binding.
 */
package com.ixmeza.wolan.chat.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class VoiceRecordView_ViewBinding<T extends VoiceRecordView> implements Unbinder {
    protected T target;

    @UiThread
    public VoiceRecordView_ViewBinding(T target, View view) {
        this.target = target;

        // Each id and type must match the @BindView annotation on the same field in
        // VoiceRecordView.
        target.mRecordButton = Utils.findRequiredViewAsType(view, R.id.btn_record, "field 'mRecordButton'", ImageView.class);
        target.mTvSb = Utils.findRequiredViewAsType(view, R.id.tv_sb, "field 'mTvSb'", TextView.class);
        target.mIvPreListen = Utils.findRequiredViewAsType(view, R.id.iv_preListen, "field 'mIvPreListen'", ImageView.class);
        target.mHelperView = Utils.findRequiredViewAsType(view, R.id.helper_view, "field 'mHelperView'", HelperView.class);
        target.mIvDelete = Utils.findRequiredViewAsType(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        target.mLlRecord = Utils.findRequiredViewAsType(view, R.id.ll_record, "field 'mLlRecord'", LinearLayout.class);
        target.mTvRecordTime = Utils.findRequiredViewAsType(view, R.id.tv_record_time, "field 'mTvRecordTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target is the marker that unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mRecordButton = null;
        target.mTvSb = null;
        target.mIvPreListen = null;
        target.mHelperView = null;
        target.mIvDelete = null;
        target.mLlRecord = null;
        target.mTvRecordTime = null;

        // Dropping the reference lets the view be collected and arms the check above.
        this.target = null;
    }
}
