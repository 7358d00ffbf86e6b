/*
 * Shows a paged, pull-to-refresh list of users in one of two modes chosen by the argument map.
 * With no map it searches by the keyword given to search; with a map it loads users of one hobby,
 * filtered by sex and an optional city code. lazyLoad wires the adapter, load-more and refresh
 * listeners and must run before any load. loadUsers then fetches page mPage, replacing the list
 * for page 1 and appending for later pages, while a failed or refused later page steps mPage back.
 */
package com.ixmeza.wolan.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.search.adapter.UserAdapter;
import com.ixmeza.wolan.search.api.UserApi;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.DividerItemDecoration;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchChildFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    EndlessRecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    CustomSwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    /**
     * Last page number from the latest response. It starts at 0, so load-more does nothing until
     * the first page arrives.
     */
    private int mLastPage;
    private final List<UserBean> mUsers = new ArrayList<>();
    private int mPage = 1;
    private String mKeyword;
    private UserApi mUserService;
    private UserAdapter mUserAdapter;
    /**
     * Null for keyword search; otherwise its "sex" and "city_code" keys are read.
     */
    private HashMap<String, String> mFilterParams;

    private int mPosition;// 0: load when the view is created, otherwise load once visible
    private int mHobbyId;

    private EndlessRecyclerView.OnLoadMoreListener mLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: on page 2 of 5 this asks for page 3 and shows a footer while it loads; on
            // the last page it does nothing.
            if (mPage < mLastPage) {
                mPage++;
                mUserAdapter.addFooter();
                mRecyclerView.setLoading(true);
                loadUsers();
            }
        }
    };
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), UserProfileActivity.class);
            // The tag is the user's index in mUsers, used to open UserProfileActivity with that
            // user's id.
            int position = (Integer) v.getTag();
            intent.putExtra("user_id", mUsers.get(position).getId());
            startActivity(intent);
        }
    };

    /**
     * hobbyId is stored under "param2" and the filter map under "param3". A null map selects keyword
     * search.
     */
    public static SearchChildFragment newInstance(int position, int hobbyId, HashMap<String, String>
            filterParams) {
        SearchChildFragment fragment = new SearchChildFragment();
        Bundle args = new Bundle();
        // The position goes under "param1" and becomes mPosition in onCreate.
        args.putInt("param1", position);
        args.putInt("param2", hobbyId);
        args.putSerializable("param3", filterParams);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadUsers() {
        Observable<PageResponse<UserBean>> observable;

        if (mFilterParams == null) {
            // Keyword mode sends mKeyword as set by the latest search call.
            observable = mUserService.getUserPage(mKeyword, mPage);
        } else {
            // Builds users/{hobbyId}/hobby/{sex}[/{city_code}]?page=N, leaving out the city code
            // when it is empty or "0". For hobby 7, sex "1", city "0" and page 2 the path ends in
            // users/7/hobby/1?page=2.
            StringBuilder stringBuilder = new StringBuilder(RetrofitClient.getBaseUrl());
            stringBuilder.append("users/").append(mHobbyId).append("/hobby").append("/").append
                    (mFilterParams.get("sex"));
            if (!TextUtils.isEmpty(mFilterParams.get("city_code")) && !"0".equals(mFilterParams
                    .get("city_code"))) {
                stringBuilder.append("/").append(mFilterParams.get("city_code"));
            }
            stringBuilder.append("?page=").append(mPage);
            observable = mUserService.getUsersByUrl(stringBuilder.toString());
        }
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        mSwipeLayout.setRefreshing(false);
                        // A failed later page drops its footer and its page, so load-more can
                        // ask for it again.
                        if (mPage > 1) {
                            mUserAdapter.removeFooter();
                            mPage--;
                        }
                        // The loading flag is cleared in every error case so load-more can fire
                        // again.
                        mRecyclerView.setLoading(false);
                    }

                    @Override
                    public void onNext(PageResponse<UserBean> response) {
                        // Page 1 clears the list before the response is checked, so a refused
                        // first page leaves the list empty. Later pages just drop the loading
                        // footer.
                        if (mPage == 1) {
                            mSwipeLayout.setRefreshing(false);
                            mUsers.clear();
                            mUserAdapter.notifyDataSetChanged();
                        } else {
                            mUserAdapter.removeFooter();
                        }
                        if (!handleResponse(response)) {
                            hideProgress();
                            List<UserBean> userList = response.getData();
                            // mLastPage is refreshed from every accepted page and bounds the next
                            // load-more.
                            mLastPage = response.getLast_page();
                            mUsers.addAll(userList);
                            if (mPage == 1) {
                                mUserAdapter.notifyDataSetChanged();
                            } else {
                                // Only the new rows are announced: with 20 users and 10 arriving,
                                // rows 20 to 29 are inserted.
                                mUserAdapter.notifyItemRangeInserted(mUsers.size() - userList
                                        .size(), userList.size());
                            }
                            mRecyclerView.setLoading(false);
                        } else if (mPage > 1) {
                            // A refused later page is dropped, so load-more can ask for it again.
                            mPage--;
                            mRecyclerView.setLoading(false);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void lazyLoad() {
        // Builds the service, adapter and listeners that loadUsers, search and refresh depend on.
        mUserService = RetrofitClient.getRetrofit().create(UserApi.class);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager
                .VERTICAL));
        mUserAdapter = new UserAdapter(mUsers, getContext());
        mUserAdapter.setItemClickListener(mItemClickListener);
        // swapAdapter with true recycles the views held for any previous adapter.
        mRecyclerView.swapAdapter(mUserAdapter, true);
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setOnLoadMoreListener(mLoadMoreListener);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                loadUsers();
            }
        });

        // Filter mode loads straight away with the spinner shown, and setRefreshing is posted to
        // the current thread's message queue instead of being called now. Keyword mode waits for
        // search and turns off pull-to-refresh.
        if (mFilterParams != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
            loadUsers();
        } else {
            mSwipeLayout.setEnabled(false);
        }
    }

    /**
     * Starts a new keyword search from page 1, replacing the list when the first page arrives.
     * lazyLoad must already have run.
     */
    public void search(String keyword) {
        mKeyword = keyword;
        mPage = 1;
        showMessage("搜索中");
        loadUsers();
    }

    /**
     * Public reload from page 1 with the spinner turned on.
     */
    public void refresh() {
        mPage = 1;
        mSwipeLayout.setRefreshing(true);
        loadUsers();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt("param1");
            mHobbyId = getArguments().getInt("param2");
            mFilterParams = (HashMap<String, String>) getArguments().getSerializable("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_child, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Position 0 sets up and loads as soon as the view exists. Other positions keep the view
        // in rootView and load only when the fragment is already visible and dataLoaded is false.
        if (mPosition == 0) {
            lazyLoad();
            return view;
        } else {
            rootView = view;
            if (getUserVisibleHint() && !dataLoaded) {
                lazyLoad();
            }
            return rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting dataLoaded lets the next created view load again.
        dataLoaded = false;
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
