/*
 * Binds the feedback field and the submit button into the activity, and routes button clicks to
 * the activity's onClick. unbind clears the fields and removes the listener.
 */
package com.ixmeza.wolan.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    private View submitView;

    @UiThread
    public FeedbackActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mEtFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'mEtFeedback'", EditText.class);
        // One lookup serves both the field and the click method, so the failure message names
        // both.
        View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
        target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
        // The view is kept so that unbind can detach the click listener later.
        submitView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEtFeedback = null;
        target.mBtnSubmit = null;

        // Removing the listener stops the button from calling back into an activity that has been
        // unbound.
        submitView.setOnClickListener(null);
        submitView = null;

        this.target = null;
    }
}
