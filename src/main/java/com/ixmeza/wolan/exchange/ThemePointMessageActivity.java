/*
 * Hosts a ThemeFragment and a PointFragment in one container and shows one at a time, chosen by a
 * radio group. initToolbar adds both fragments under the tags tab0 and tab1, or reuses the ones
 * the fragment manager already holds. It then picks the starting tab from the intent's type extra,
 * where 1 opens the second tab. Switching tabs only shows and hides the existing fragments, so
 * each one keeps the list it has loaded.
 */
package com.ixmeza.wolan.exchange;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;

public class ThemePointMessageActivity extends BaseActivity {
    @BindView(R.id.rb_exchange)
    RadioButton mRbExchange;
    @BindView(R.id.rb_view_point)
    RadioButton mRbViewPoint;
    @BindView(R.id.rg_item)
    RadioGroup mRgItem;
    /**
     * Index 0 is the exchange tab and index 1 the view-point tab; the checked-change listener
     * relies on this order.
     */
    private Fragment[] fragments;
    int type = 0;
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            switch (checkedId) {
                case R.id.rb_exchange:
                    transaction.show(fragments[0]);
                    transaction.hide(fragments[1]);
                    break;
                case R.id.rb_view_point:
                    transaction.show(fragments[1]);
                    transaction.hide(fragments[0]);
                    break;
                default:
                    break;
            }
            transaction.commit();
        }
    };

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(R.string.app_talk_message);
        // A missing extra gives -1, which opens the first tab.
        type = getIntent().getIntExtra("type", -1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragments = new Fragment[]{new ThemeFragment(), new PointFragment()};
        for (int i = 0; i < fragments.length; i++) {
            // After a recreation the fragment manager already holds both fragments.
            Fragment added = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (added != null) {
                fragments[i] = added;
                continue;
            }
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putInt("type", 1);
            } else {
                bundle.putInt("type", 1);
            }
            fragments[i].setArguments(bundle);
            transaction.add(R.id.fragment, fragments[i], "tab" + i);
        }
        // These setChecked calls run before the listener is attached below, so they do not start a
        // second transaction.
        if (type == 1) {
            mRbViewPoint.setChecked(true);
        } else {
            mRbExchange.setChecked(true);
        }
        if (mRbExchange.isChecked()) {
            mRbExchange.setChecked(true);
            transaction.show(fragments[0]);
            transaction.hide(fragments[1]);

        } else {
            mRbViewPoint.setChecked(true);
            transaction.show(fragments[1]);
            transaction.hide(fragments[0]);
        }
        transaction.commit();
        // Attached last, so later taps switch tabs through their own transaction.
        mRgItem.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_message);
        ButterKnife.bind(this);
        // initToolbar needs the views that were bound just above.
        initToolbar();
    }
}
