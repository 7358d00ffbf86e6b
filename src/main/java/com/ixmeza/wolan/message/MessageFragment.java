/*
 * Message tab that hosts two child fragments, ChatFragment and XiaoXiFragment, in one container
 * and switches between them from a radio group. onCreateView only inflates and binds the views;
 * lazyLoad creates both fragments and a FragmentSwitcher over the child fragment manager, and the
 * radio listener turns the checked id into the index of the fragment to show.
 */
package com.ixmeza.wolan.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.common.FragmentSwitcher;

public class MessageFragment extends BaseFragment {
    @BindView(R.id.rg_item)
    RadioGroup mRgItem;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fragment)
    FrameLayout mFragment;


    @Override
    protected void lazyLoad() {

        final Fragment[] fragments = new Fragment[]{
                new ChatFragment(), new XiaoXiFragment()
        };
        final FragmentSwitcher switcher = new FragmentSwitcher(getChildFragmentManager(), fragments);

        mRgItem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_message shows index 1; any other checked button falls back to index 0, the
                // ChatFragment.
                int position = 0;
                if (checkedId == R.id.rb_message) {
                    position = 1;
                }
                switcher.showFragment(position);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message,container,false);

        unbinder = ButterKnife.bind(this,rootView);

        return rootView;
    }
}
