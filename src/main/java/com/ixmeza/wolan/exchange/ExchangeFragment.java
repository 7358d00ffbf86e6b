/*
 * Hosts ThemeFragment and PointFragment in one container and switches between them with a radio
 * group, keeping the visible one in tabIndex. lazyLoad adds both children, shows the one that
 * matches the checked button and only then binds the tab listener. The right toolbar button opens
 * a popup that starts an issue screen for a result. The left button opens the message screen for
 * the current tab. A successful result reloads the matching child.
 */
package com.ixmeza.wolan.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.LogUtils;

public class ExchangeFragment extends BaseFragment {

    @BindView(R.id.rb_left_delect)
    ImageView   mRbLeftDelect;
    @BindView(R.id.rb_exchange)
    RadioButton mRbExchange;
    @BindView(R.id.rb_view_point)
    RadioButton mRbViewPoint;
    @BindView(R.id.rg_item)
    RadioGroup  mRgItem;
    @BindView(R.id.btn_right)
    ImageView   mBtnRight;
    @BindView(R.id.rl_toolbar)
    RelativeLayout mRlToolbar;

    private Fragment[] fragments;
    /**
     * 0 means the theme tab and 1 the point tab. It is sent to ThemePointMessageActivity as
     * "type".
     */
    private int        tabIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_exchange, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    showIssueMenu(v);
                    break;
                case R.id.rb_left_delect:
                    Intent intent = new Intent(getContext(), ThemePointMessageActivity.class);
                    intent.putExtra("type", tabIndex);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void lazyLoad() {
        mBtnRight.setOnClickListener(clickListener);
        mRbLeftDelect.setOnClickListener(clickListener);
        // fragments stays null until this runs, so tab changes and onActivityResult depend on
        // lazyLoad having run. Index 0 must remain ThemeFragment and index 1 PointFragment,
        // because the casts in onActivityResult rely on that order.
        fragments = new Fragment[]{new ThemeFragment(), new PointFragment()};
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Both children get the same "type" 0 argument and go into R.id.fragment in one
        // transaction. Their visibility is set before the commit, so only one ever appears.
        for (int i = 0; i < fragments.length; i++) {
            Bundle arguments = new Bundle();
            arguments.putInt("type", 0);
            fragments[i].setArguments(arguments);
            transaction.add(R.id.fragment, fragments[i]);
        }
        // The layout's initial check decides the first tab; if the exchange button is not checked,
        // the view-point button is checked.
        if (mRbExchange.isChecked()) {
            mRbExchange.setChecked(true);
            transaction.show(fragments[0]);
            transaction.hide(fragments[1]);
            tabIndex = 0;
        } else {
            mRbViewPoint.setChecked(true);
            transaction.show(fragments[1]);
            transaction.hide(fragments[0]);
            tabIndex = 1;
        }
        transaction.commit();
        // The listener is bound after the checks above, so those setChecked calls do not start a
        // second transaction.
        bindTabListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. 1108 belongs to the talk request and 1109 to the point request
        // made in showIssueMenu.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1108:
                    ((ThemeFragment) fragments[0]).reload();
                    LogUtils.debug("ExchangeFragment.class", "theme ", "Refresh");
                    break;
                case 1109:
                    ((PointFragment) fragments[1]).reload();
                    LogUtils.debug("ExchangeFragment.class", "point ", "Refresh");
                    break;
            }
        }
    }

    private void bindTabListener() {


        mRgItem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Each change commits its own transaction that shows one child and hides the
                // other. Any other id commits an empty transaction.
                switch (checkedId) {
                    case R.id.rb_exchange:
                        transaction.show(fragments[0]);
                        transaction.hide(fragments[1]);
                        tabIndex = 0;
                        break;
                    case R.id.rb_view_point:
                        transaction.show(fragments[1]);
                        transaction.hide(fragments[0]);
                        tabIndex = 1;
                        break;

                }
                transaction.commit();
            }
        });
    }

    private void showIssueMenu(View view) {
        // A new popup is built on every press of the right button.
        IssuePopupWindow popup = new IssuePopupWindow(getContext());
        popup.setAnimationStyle(R.style.AnimationPreview);
        // The popup is moved up by 56dp converted to pixels.
        popup.showAsDropDown(view, 0, -DensityUtil.dp2px(getContext(), 56.0F));
        popup.setActionListener(new IssuePopupWindow.ActionListener() {
            @Override
            public void onAction(boolean dismiss, boolean talk, boolean point) {
                // IssuePopupWindow sets one flag per click. Talk starts type 1 with code 1108 and
                // point starts type 2 with code 1109; each closes the popup.
                if (dismiss) {
                    popup.dismiss();
                }
                if (talk) {
                    Intent intent = new Intent(getContext(), IssueThemeAndPointActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1108);
                    popup.dismiss();
                }
                if (point) {
                    Intent intent = new Intent(getContext(), IssueThemeAndPointActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 1109);
                    popup.dismiss();
                }
            }
        });
    }
}
