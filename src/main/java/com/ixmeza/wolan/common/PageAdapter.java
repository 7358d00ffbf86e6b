package com.ixmeza.wolan.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages over a fixed array of fragments, titled by titles (which may be null). The page shown gets
 * setUserVisibleHint(true) once more when its view has been created, since the pager gives the
 * hint before the fragment has a view; so a BaseFragment runs its lazyLoad when its page is first
 * shown.
 */
public class PageAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    private String[] titles;
    private Fragment primary;

    public PageAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                              @NonNull View v, @Nullable Bundle savedInstanceState) {
                if (f == primary) {
                    f.setUserVisibleHint(true);
                }
            }
        }, false);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * Each fragment is its own item, so a new adapter with new fragments does not reattach the old
     * ones that the fragment manager still holds.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles[position];
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        primary = (Fragment) object;
    }
}
