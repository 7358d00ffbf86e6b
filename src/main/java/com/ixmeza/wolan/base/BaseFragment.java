/*
 * Base fragment that loads its data lazily, once, on first becoming visible. Helpers forward to a
 * ResponseErrorHandler created in onCreate. The hidden/shown state is saved and reapplied across
 * recreation. The view teardown unbinds ButterKnife and cancels tracked rx subscriptions.
 * Subclasses provide lazyLoad and must set rootView, because the visibility hook only loads once a
 * view exists.
 */
package com.ixmeza.wolan.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.Unbinder;

import com.ixmeza.wolan.base.response.BaseResponse;
import com.ixmeza.wolan.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Unbinder unbinder;
    protected boolean dataLoaded;  //数据是否加载过
    private ResponseErrorHandler errorHandler;
    protected String simpleName;
    /**
     * Subscriptions added by subclasses are cancelled in onDestroyView, so they live with the view
     * rather than with the fragment.
     */
    protected List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Runs at most once per instance, the first time the fragment is visible with rootView already
     * set.
     */
    protected abstract void lazyLoad();


    public void showMessage(@StringRes int message) {
        errorHandler.showMessage(message);
    }

    public void showMessage(CharSequence message) {
        errorHandler.showToast(message);
    }

    protected void navigateTo(Class clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    protected void showProgress(String message) {
        errorHandler.showProgress(message);
    }

    public void showError(Throwable e) {
        errorHandler.showError(e);
    }

    public boolean handleResponse(BaseResponse response) {
        LogUtils.debug(getClass().getName(), "handleResponse()", response.toString());

        return errorHandler.handleResponse(response);
    }


    public void hideProgress() {
        errorHandler.hideProgress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleName = getClass().getSimpleName();
        // The handler is built from getContext() in onCreate, so the helper methods need onCreate
        // to have run.
        errorHandler = new ResponseErrorHandler(getContext());
        // On recreation this reapplies the hidden flag saved in onSaveInstanceState, so a restored
        // fragment keeps the visibility it had rather than a default.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }
            transaction.commit();
        }
    }

    @Override
    public void onDestroyView() {
        // unbinder is set only when a subclass binds views, hence the null check.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cancels live subscriptions and clears the list, so a recreated view starts with none
        // pending.
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current hidden state under the key that onCreate reads back.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    /**
     * 每次切换到当前fragment的时候回调,首次可见时加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before rootView is set, nothing loads here, and dataLoaded stays
        // false so a later visible hint can still load. After one load the flag blocks repeats.
        if (isVisibleToUser && rootView != null && !dataLoaded) {
            lazyLoad();
            dataLoaded = true;
        }
    }
}
