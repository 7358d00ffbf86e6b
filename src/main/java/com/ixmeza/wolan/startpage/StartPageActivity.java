/*
 * Hosts the three-page intro. onCreate makes the status bar transparent, lets the layout draw
 * under it, inflates the layout and binds the ViewPager. initToolbar then builds three
 * PageFragments and hands them to a PageAdapter. initToolbar must run after ButterKnife.bind
 * because it uses mViewPager, which is null before binding.
 */
package com.ixmeza.wolan.startpage;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.common.PageAdapter;

public class StartPageActivity extends BaseActivity {
    @BindView(R.id.viewpager_guildpage)
    ViewPager mViewPager;

    private Fragment[] fragments;
    /**
     * Index of the last page selected by swiping, kept up to date by the page change listener.
     */
    private int currentPage;

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // Each loop index becomes that page's "type" argument, which PageFragment uses as its page
        // number 0, 1 or 2.
        fragments = new Fragment[3];
        for (int i = 0; i < fragments.length; i++) {
            PageFragment pageFragment = new PageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            pageFragment.setArguments(bundle);
            fragments[i] = pageFragment;
        }
        mViewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments, null));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void setupStatusBar() {
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older versions keep
        // their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_start_page);
        ButterKnife.bind(this);
        initToolbar();
    }




}
