/*
 * Binds PointCommentActivity's view fields and its three stance radio buttons to views found under
 * the given source view, and clears them again on unbind. The constructor assigns each field
 * through a required, type-checked lookup and wires each radio button to target.onClick with a
 * debouncing listener. unbind nulls the fields and listeners and can run only once.
 */
package com.ixmeza.wolan.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class PointCommentActivity_ViewBinding<T extends PointCommentActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listeners from these views.
     */
    private View viewChooseSupport;
    private View viewChooseNeutral;
    private View viewChooseOppose;

    /**
     * Required lookups fail with an exception when the id is missing or the view has another type;
     * the text argument names the field or method in that message.
     */
    @UiThread
    public PointCommentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
        target.mEtInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'mEtInputContent'", EditText.class);
        target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", RelativeLayout.class);
        target.mFragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'mFragment'", FrameLayout.class);
        target.mRgChooseItem = Utils.findRequiredViewAsType(source, R.id.rg_choose_item, "field 'mRgChooseItem'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.rb_choose_support, "method 'onClick'");
        viewChooseSupport = view;
        // Suppresses rapid repeated clicks before forwarding to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_choose_neutral, "method 'onClick'");
        viewChooseNeutral = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_choose_oppose, "method 'onClick'");
        viewChooseOppose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvRight = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mBtnSend = null;
        target.mEtInputContent = null;
        target.mLlComment = null;
        target.mFragment = null;
        target.mRgChooseItem = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // into the activity.
        viewChooseSupport.setOnClickListener(null);
        viewChooseSupport = null;
        viewChooseNeutral.setOnClickListener(null);
        viewChooseNeutral = null;
        viewChooseOppose.setOnClickListener(null);
        viewChooseOppose = null;

        // A null target marks these bindings as cleared.
        this.target = null;
    }
}
