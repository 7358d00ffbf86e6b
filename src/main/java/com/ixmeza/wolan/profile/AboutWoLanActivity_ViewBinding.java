/*
 * Links the activity's WebView field to the wv_content view in the layout. unbind clears that
 * field again.
 */
package com.ixmeza.wolan.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class AboutWoLanActivity_ViewBinding<T extends AboutWoLanActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AboutWoLanActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Fails at bind time if the layout has no wv_content view or if that view is not a
        // WebView.
        target.mWvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWvContent'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding a second time throws, because the first unbind already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWvContent = null;

        this.target = null;
    }
}
