/*
 * Shows a list of users for one item, in one of two modes chosen from the launching intent. When
 * the intent carries a non-empty "kua_jia_ats" user list, those users are shown as they are, with
 * no request, paging or pull-to-refresh. Otherwise pages come from ExchangeApi.listFetes for the
 * intent's "id" extra. page, lastPage and visitors are shared by loadVisitors, the load-more
 * listener and the refresh listener: load-more advances page and appends, while refresh resets
 * page to 1 and replaces the list. Tapping a row's chat button opens ChatActivity for that row's
 * user.
 */
package com.ixmeza.wolan.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.adapter.VisitorAdapter;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.DividerItemDecoration;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VisitorActivity extends BaseActivity {

    /**
     * Users passed in by the launching intent; an absent extra becomes an empty list, which
     * selects the network mode.
     */
    private List<UserBean> atUsers;
    /**
     * List handed to the adapter; each change to it is followed by an adapter notification.
     */
    private List<UserBean> visitors = new ArrayList<>();
    private VisitorAdapter adapter;
    /**
     * Last page number reported by the server; it stays 0 until the first successful response, so
     * load-more does nothing before then.
     */
    private int lastPage;
    private ExchangeApi communionService;
    /**
     * 1-based number of the page being requested or last received.
     */
    private int page = 1;
    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout mSwiperefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        // Views must be bound before initToolbar, which uses the recycler view and the refresh
        // layout.
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        communionService = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        // 初始化用户列表
        atUsers = this.getIntent().getParcelableArrayListExtra("kua_jia_ats");
        if (atUsers == null) {
            atUsers = new ArrayList<>();
        }
        // RecyclerView基础操作
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VisitorAdapter(visitors, this);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerview.setAdapter(adapter);
        adapter.setItemClickListener(clickListener);

        // 如果没有选择用户，显示庆客列表
        if (atUsers.size() == 0) {
            titleView.setText(R.string.app_qingke_details);
            mRecyclerview.setOnLoadMoreListener(loadMoreListener);
            mSwiperefresh.setOnRefreshListener(refreshListener);

            loadVisitors();
        }
        // 如果有选择用户，显示指定的用户列表
        else {
            titleView.setText(R.string.app_join_huan);
            // No request runs in this mode, so the refresh indicator is turned off and the given
            // users fill the list at once.
            mSwiperefresh.setRefreshing(false);
            visitors.addAll(atUsers);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the current page on an IO thread and handles the result on the main thread; the
     * subscription is added to subscriptions.
     */
    private void loadVisitors() {
        // The "id" extra falls back to -1 when absent.
        Subscription subscription = communionService.listFetes(getIntent().getIntExtra("id", -1), page).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PageResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        mSwiperefresh.setRefreshing(false);
                        // A failed later page drops its footer and is asked for again on the
                        // next load-more.
                        if (page != 1) {
                            adapter.removeFooter();
                            page--;
                        }
                        mRecyclerview.setLoading(false);
                    }

                    @Override
                    public void onNext(PageResponse<UserBean> response) {
                        // Page 1 replaces the list, as on first load or refresh, so old rows are
                        // cleared first; later pages only drop the loading footer and then append.
                        if (page != 1) {
                            adapter.removeFooter();
                        } else {
                            mSwiperefresh.setRefreshing(false);
                            visitors.clear();
                        }
                        // Data is merged only when handleResponse returns false.
                        if (!handleResponse(response)) {
                            List<UserBean> data = response.getData();
                            visitors.addAll(data);
                            lastPage = response.getLast_page();
                            if (page == 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                // Announces only the appended rows: with 20 rows shown and 10
                                // arriving, the list grows to 30 and rows 20 to 29 are inserted.
                                adapter.notifyItemRangeInserted(visitors.size() - data.size(), data.size());
                            }
                            mRecyclerview.setLoading(false);
                        } else {
                            // A refused later page is asked for again on the next load-more.
                            if (page != 1) {
                                page--;
                            }
                            // The list may have just been cleared for page 1, so the whole list is
                            // redrawn.
                            adapter.notifyDataSetChanged();
                            mRecyclerview.setLoading(false);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Runs when the recycler view asks for more rows; the footer is added before the request so
     * that onNext or onError can remove it.
     */
    EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Stops requests past lastPage. The loading flag set here is cleared when the request
            // ends.
            if (page < lastPage) {
                page++;
                mRecyclerview.setLoading(true);
                adapter.addFooter();
                loadVisitors();
            }
        }
    };

    /**
     * Pull-to-refresh restarts from page 1; onNext then clears and refills the list.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadVisitors();
        }
    };

    /**
     * Handles clicks forwarded by the adapter; only the chat button acts, and it expects the
     * clicked view's tag to hold the row's UserBean.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_chat: // 聊天
            {
                Intent intent = new Intent(VisitorActivity.this, ChatActivity.class);
                intent.putExtra("user", new SimpleUser((UserBean) v.getTag()));
                startActivity(intent);
            }
            break;
            default:
                break;
            }
        }
    };

}
