package com.ixmeza.wolan.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixmeza.wolan.R;

/**
 * Shows one of a fixed array of fragments at a time in the host's R.id.fragment container: a
 * fragment is added the first time it is shown and hidden when another one is. The first one is
 * shown at once. The fragment shown gets setUserVisibleHint(true) when it is shown and again once
 * its view exists, so a BaseFragment runs its lazyLoad when it is first shown.
 */
public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    private Fragment current;

    public FragmentSwitcher(FragmentManager fragmentManager, Fragment[] fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                              @NonNull View v, @Nullable Bundle savedInstanceState) {
                if (f == current) {
                    f.setUserVisibleHint(true);
                }
            }
        }, false);
        showFragment(0);
    }

    public void showFragment(int position) {
        Fragment fragment = fragments[position];
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
            current.setUserVisibleHint(false);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment, fragment);
        }
        current = fragment;
        transaction.commitNowAllowingStateLoss();
        fragment.setUserVisibleHint(true);
    }
}
