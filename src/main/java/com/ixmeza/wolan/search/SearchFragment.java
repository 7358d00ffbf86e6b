/*
 * Search screen that fetches the user's followed hobbies and shows one tab page per hobby, giving
 * each page its index, the hobby id and the shared filter map. The filter map gets defaults in
 * lazyLoad and is sent to SearchFilterActivity by the filter button (request 101). The result is
 * merged back into the map, and then the visible page is refreshed. The more button opens
 * InterestActivity (request 102), and its returned hobby list rebuilds all tabs. Focusing the
 * search box opens ExactSearchActivity instead of taking input.
 */
package com.ixmeza.wolan.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.PageAdapter;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.search.api.HobbyApi;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.search.entity.HobbyFollowInfo;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索
 */
@SuppressWarnings("ConstantConditions")
public class SearchFragment extends BaseFragment {

    @BindView(R.id.et_search)
    AppCompatEditText mEtSearch;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private HobbyApi searchApi;
    /**
     * Null until the first setupTabs call. It is replaced whole whenever the tabs are rebuilt and
     * holds one entry per hobby, in list order.
     */
    private SearchChildFragment[] childFragments;
    /**
     * Created once and never reassigned. Later changes come only from put and putAll on this same
     * instance, which is the one handed to each child page.
     */
    private HashMap<String, String> filterParams = new HashMap<>();

    private void setupTabs(ArrayList<Hobby> hobbies) {
        // 1.create fragments
        childFragments = new SearchChildFragment[hobbies.size()];
        for (int i = 0; i < childFragments.length; i++) {
            childFragments[i] = SearchChildFragment.newInstance(i, hobbies.get(i).getId(), filterParams);
        }
        // 2.create titles
        String[] titles = new String[hobbies.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = hobbies.get(i).getTitle();
        }
        // 3.setup adapter
        PageAdapter adapter = new PageAdapter(getChildFragmentManager(), childFragments, titles);
        mViewPager.setAdapter(adapter);
        // Linking the TabLayout after the adapter is set lets it build its tabs from the adapter's
        // page titles.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void lazyLoad() {
        // Runs from onCreateView, so the defaults below are written again each time the view is
        // created.
        searchApi = RetrofitClient.getRetrofit().create(HobbyApi.class);

        // default search filter (全国 男女)
        filterParams.put("sex", "2");
        filterParams.put("city_code", "0");
        filterParams.put("address", "全国");

        // fetch hobby data
        Subscription sub = searchApi.getUserHobbies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<HobbyFollowInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<HobbyFollowInfo> response) {
                        // When handleResponse returns true, handling ends and no tabs are built.
                        if (handleResponse(response)) {
                            return;
                        }
                        // The follow list in the response data supplies the hobbies for the tabs.
                        HobbyFollowInfo infos = response.getData();
                        setupTabs(infos.getFollow());
                    }
                });
        // Added to the subscriptions collection kept by the base class, alongside the fragment's
        // other subscriptions.
        subscriptions.add(sub);

        // jump to ExactSearchActivity
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The box acts as a button: gaining focus opens the exact search screen. Clearing
                // the focus right away lets a later tap trigger it again.
                if (hasFocus) {
                    navigateTo(ExactSearchActivity.class);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    mEtSearch.clearFocus();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                // The returned map started as a copy of these filters, so it carries the same
                // three keys, and putAll overwrites each of them.
                HashMap<String, String> filters = (HashMap<String, String>) intent.getSerializableExtra("data");
                filterParams.putAll(filters);
                // Only the visible page is refreshed. Before setupTabs has built the pages there
                // is none; the merged filters reach the pages once they are built.
                if (childFragments != null) {
                    childFragments[mViewPager.getCurrentItem()].refresh();
                }
                break;
            case 102:
                // reload hobbies
                ArrayList<Hobby> hobbies = intent.getParcelableArrayListExtra("data");
                // Replaces the child array and the pager adapter with pages built from the
                // returned list.
                setupTabs(hobbies);
                break;
        }
    }

    @OnClick({R.id.btn_filter, R.id.btn_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_filter: {
                Intent intent = new Intent(getContext(), SearchFilterActivity.class);
                // param translate
                intent.putExtra("param1", filterParams);
                startActivityForResult(intent, 101);
                getActivity().overridePendingTransition(R.anim.top_in, 0);
                break;
            }
            case R.id.btn_more: {
                Intent intent = new Intent(getContext(), InterestActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 102);
                break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);
        // lazyLoad uses the bound views, so it must run after ButterKnife.bind.
        lazyLoad();
        return view;
    }
}
