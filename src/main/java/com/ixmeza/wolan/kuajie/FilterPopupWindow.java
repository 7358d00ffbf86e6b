/*
 * Shows a full-screen popup with three radio groups, for state, banner and order. It starts from
 * the caller's current filter values and reports the chosen values to a FilterListener when it is
 * dismissed. Each group maps to an Integer: null means the no-limit button, and 0 and 1 mean the
 * two specific buttons. The set methods turn values into checked buttons, and the get methods turn
 * the checked button back into a value. ButterKnife binding must come before the set calls,
 * because they use the bound buttons.
 */
package com.ixmeza.wolan.kuajie;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.util.LogUtils;

public class FilterPopupWindow extends PopupWindow {

    @BindView(R.id.rb_state_incomplete)
    RadioButton mRbStateIncomplete;
    @BindView(R.id.rb_state_completed)
    RadioButton mRbStateCompleted;
    @BindView(R.id.rb_state_no_limit)
    RadioButton mRbStateNoLimit;
    @BindView(R.id.rg_state)
    RadioGroup mRgState;
    @BindView(R.id.rb_banner_my_theme)
    RadioButton mRbBannerMyTheme;
    @BindView(R.id.rb_banner_theme)
    RadioButton mRbBannerTheme;
    @BindView(R.id.rb_banner_no_limit)
    RadioButton mRbBannerNoLimit;
    @BindView(R.id.rg_banner)
    RadioGroup mRgBanner;
    @BindView(R.id.rb_order_date)
    RadioButton mRbOrderDate;
    @BindView(R.id.rb_order_hottest)
    RadioButton mRbOrderHottest;
    @BindView(R.id.rb_order_no_limit)
    RadioButton mRbOrderNoLimit;
    @BindView(R.id.rg_order)
    RadioGroup mRgOrder;
    private FilterListener listener;

    /**
     * Pass null for a group to check its no-limit button. The listener is called once per
     * dismissal with the values selected at that moment.
     */
    public FilterPopupWindow(Context context, Integer state_num, Integer banner_num, Integer order_num, FilterListener listener) {
        super(context);

        LogUtils.debug("FilterPopupWindow.class", "state_num", state_num + "banner_num---->" + banner_num + "order_num--->" + order_num);
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.item_kuajie_popup_window, null);
        ButterKnife.bind(this, view);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x02CCCCCC));
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it, which
        // fires the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);

        // These run after binding, so each group shows the caller's current choice when the popup
        // opens.
        setStateFilter(state_num);
        setBannerState(banner_num);
        setOrderState(order_num);

        // Reports on every dismissal, whether or not the user changed anything, so the listener
        // may receive the same values it passed in.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                FilterPopupWindow.this.listener.onFilterChanged(getStateFilter(), getBannerState(), getOrderState());
            }
        });
    }

    private Integer getOrderState() {
        // The no-limit button, or no checked button at all, matches no case and yields null. For
        // example, checking hottest yields 1.
        int id = mRgOrder.getCheckedRadioButtonId();
        Integer out = null;
        switch (id) {
            case R.id.rb_order_date:  //最新
                out = 0;
                break;
            case R.id.rb_order_hottest:  //最热
                out = 1;
                break;
        }
        return out;
    }

    //页面上的值设定成外传的值
    private void setOrderState(Integer orderState) {
        // A value other than null, 0 or 1 checks nothing, so the group keeps whatever check the
        // layout gave it.
        if (orderState == null) mRbOrderNoLimit.setChecked(true);
        else if (orderState == 0) mRbOrderDate.setChecked(true);
        else if (orderState == 1) mRbOrderHottest.setChecked(true);
    }

    //页面改变值变成传出去的值
    private Integer getBannerState() {
        // Same mapping as the order group: my theme gives 0, theme gives 1, and anything else
        // gives null.
        int id = mRgBanner.getCheckedRadioButtonId();
        Integer out = null;
        switch (id) {
            case R.id.rb_banner_my_theme:
                out = 0;
                break;
            case R.id.rb_banner_theme:
                out = 1;
                break;
        }
        return out;
    }

    //将外传的值设定成页面跟着变化
    private void setBannerState(Integer bannerState) {
        if (bannerState == null) mRbBannerNoLimit.setChecked(true);
        else if (bannerState == 0) mRbBannerMyTheme.setChecked(true);
        else if (bannerState == 1) mRbBannerTheme.setChecked(true);
    }

    private Integer getStateFilter() {
        // Incomplete gives 0 and completed gives 1; no-limit or nothing checked gives null.
        int id = mRgState.getCheckedRadioButtonId();
        Integer out = null;
        switch (id) {
            case R.id.rb_state_completed:
                out = 1;
                break;
            case R.id.rb_state_incomplete:
                out = 0;
                break;
        }
        return out;
    }

    private void setStateFilter(Integer stateFilter) {
        // Reverse of getStateFilter, so a value read on dismissal can be passed into a new popup
        // unchanged.
        if (stateFilter == null) mRbStateNoLimit.setChecked(true);
        else if (stateFilter == 0) mRbStateIncomplete.setChecked(true);
        else if (stateFilter == 1) mRbStateCompleted.setChecked(true);
    }

    /**
     * Receives values in the same null, 0 or 1 encoding that the constructor takes, so a caller
     * can keep them and reopen the popup with them.
     */
    interface FilterListener {
        void onFilterChanged(Integer stateFilter, Integer bannerFilter, Integer orderFilter);
    }
}
