/*
 * Shows a paged list of KuaJie entries, either from getMyEvents or from getEvent for the user id
 * passed in the "_id" extra, and lets the viewer vote on, edit, delete or open each one. Network
 * calls are RxJava subscriptions that run on the io scheduler and deliver on the main thread. They
 * are stored in the inherited subscriptions collection. The shared state is page, lastPage and the
 * kuaJies list that the adapter renders. Callbacks change that list and then notify the adapter.
 * onCreate binds the views before initToolbar wires the adapter and listeners and starts the first
 * load.
 */
package com.ixmeza.wolan.kuajie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.kuajie.api.KuaJieApi;
import com.ixmeza.wolan.kuajie.adapter.KuaJieAdapter;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.kuajie.entity.LikesCount;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManageKuajieActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout mSwiperefresh;
    @BindView(R.id.activity_manage_kuajie)
    RelativeLayout mActivityManageKuajie;
    private KuaJieApi api;
    private KuaJieAdapter adapter;
    /**
     * Holds -1 when the intent has no "_id" extra. That value selects the getMyEvents loader. Any
     * other value selects the per-user loader.
     */
    private long userId;
    /**
     * The adapter is built on this same list, so every add, remove or set must be followed by a
     * matching adapter notify call.
     */
    private List<KuaJie> kuaJies = new ArrayList<>();
    /**
     * A 1-based page number. It is raised before a load-more request and lowered again when that
     * request fails. Page 1 means a full reload that clears the list.
     */
    private int page = 1;
    /**
     * Taken from the last successful response. It stays 0 until then, so load-more does nothing
     * before the first page arrives, because page 1 < 0 is false.
     */
    private int lastPage;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to page 1 makes the loader's onNext clear the list and stop the refresh
            // spinner.
            page = 1;
            if (userId == -1)
                loadKuaJies();
            else
                loadUserKuaJies();
        }
    };

    private EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // For example, at page 2 with lastPage 3 this requests page 3. Once page reaches 3,
            // further scroll events send no request.
            if (page < lastPage) {
                page += 1;
                // Marked loading and given a footer before the request. onNext and onError remove
                // the footer for any page other than 1.
                mRecyclerview.setLoading(true);
                adapter.addFooter();
                if (userId == -1)
                    loadKuaJies();
                else
                    loadUserKuaJies();
            }
        }
    };

    /**
     * Each branch casts the view tag that the adapter set to a fixed type: a long stored under
     * R.id.avatar for the avatar, an int default tag for delete, and a KuaJie for the other
     * branches. A tag of another type would throw ClassCastException.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar:
                    Intent intent = new Intent(ManageKuajieActivity.this, UserProfileActivity.class);
                    intent.putExtra("user_id", (long) (v.getTag(R.id.avatar)));
                    startActivity(intent);
                    break;
                case R.id.iv_delete:
                    int id = (int) v.getTag();
                    confirmDelete(id);
                    break;
                case R.id.iv_update:
                    KuaJie kuaJie = (KuaJie) v.getTag();
                    Intent editIntent = new Intent(ManageKuajieActivity.this,
                            NewKuaijieActivity.class);
                    editIntent.putExtra("list_data", kuaJie);
                    // Request code 1106 is matched in onActivityResult, which swaps the edited
                    // entry into the list in place.
                    startActivityForResult(editIntent, 1106);
                    break;
                case R.id.ll_item://跳转
                    openDetails(v);
                    break;
                // tv_like leads to oppose and tv_dislike leads to support. The mapping follows the
                // called methods, not the view names.
                case R.id.tv_like:
                    oppose((KuaJie) v.getTag());
                    LogUtils.debug(className, "", "我是反对");
                    break;
                case R.id.tv_neutrally:
                    markNeutral((KuaJie) v.getTag());
                    LogUtils.debug(className, "", "我是有意向");
                    break;
                case R.id.tv_dislike:
                    support((KuaJie) v.getTag());
                    LogUtils.debug(className, "", "我是支持");
                    break;
                case R.id.tv_message:
                    //pay attention to the status of kuajie
                    if (!checkAuditStatus(v))
                        openComment(v);
                    break;
            }
        }
    };

    /**
     * Returns true, after showing a message, for status -1 or 0. Any other status returns false,
     * and only that result lets the comment screen open.
     */
    private boolean checkAuditStatus(View v) {
        KuaJie kuaJie = (KuaJie) v.getTag();
        switch (kuaJie.getStatus()) {
            case -1:
                showMessage("跨界审核被驳回");
                return true;
            case 0:
                showMessage("跨界审核中");
                return true;
            default:
                return false;
        }
    }

    /**
     * Fetches the current page of the current user's entries. Its onNext clears the list on page 1
     * and appends on later pages.
     */
    private void loadKuaJies() {
        Subscription subscription = api.getMyEvents(page).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PageResponse<KuaJie>>() {
                    @Override
                    public void onNext(PageResponse<KuaJie> response) {
                        // On page 1 the list is cleared and the spinner stopped before the
                        // response is checked, so a failed refresh leaves an empty list.
                        if (page != 1)
                            ManageKuajieActivity.this.adapter.removeFooter();
                        else {
                            ManageKuajieActivity.this.mSwiperefresh.setRefreshing(false);
                            kuaJies.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A true result from handleResponse is treated as failure. On failure
                        // nothing is appended, and a later page number is rolled back so the next
                        // load-more asks for it again.
                        if (!handleResponse(response)) {
                            List<KuaJie> lists = response.getData();
                            kuaJies.addAll(lists);
                            lastPage = response.getLast_page();
                            if (page == 1)
                                adapter.notifyDataSetChanged();
                            else
                                adapter.notifyItemRangeInserted(kuaJies.size() - lists.size(), lists.size());
                            mRecyclerview.setLoading(false);
                        } else {
                            if (page != 1)
                                page -= 1;
                            mRecyclerview.setLoading(false);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        ManageKuajieActivity.this.mSwiperefresh.setRefreshing(false);
                        // A failed further page drops its footer and is asked for again by the
                        // next load-more.
                        if (page != 1) {
                            ManageKuajieActivity.this.adapter.removeFooter();
                            page -= 1;
                        }
                        mRecyclerview.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Deletion is sent only from the positive button. The negative button has no listener and just
     * closes the dialog.
     */
    private void confirmDelete(final int id) {
        AlertDialog alertDialog = new AlertDialog.Builder(ManageKuajieActivity.this)
                .setMessage(R.string.app_delect_kuajie_hint)
                .setPositiveButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteKuaJie(id);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null).create();
        alertDialog.show();
    }

    private void openDetails(View v) {
        Intent intent = new Intent(ManageKuajieActivity.this, KuaJieDetailsActivity.class);
        KuaJie kuaJie = (KuaJie) v.getTag();
        intent.putExtra("kuajie_details", kuaJie);
        // Request code 1114 makes onActivityResult reload from page 1 on RESULT_OK.
        startActivityForResult(intent, 1114);
    }

    /**
     * Sends a vote with -1 as its type. Both guards show their own message and stop before any
     * request, for the viewer's own entry or for an entry already voted on.
     */
    private void oppose(final KuaJie kuaJie) {
        if (isOwnKuaJie(kuaJie))
            return;
        if (hasVoted(kuaJie))
            return;
        Subscription subscription = api.opposeEvent(kuaJie.getId()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        if (!handleResponse(response)) {
                            // After server success the count is raised locally. The vote is
                            // recorded through setLikeType, which makes hasVoted block a second
                            // vote on this item without a reload.
                            kuaJie.setOppose_count(kuaJie.getOppose_count() + 1);
                            kuaJies.set(indexOf(kuaJie), setLikeType(-1, kuaJie));
                            adapter.notifyItemChanged(indexOf(kuaJie));
                            showMessage("反对成功");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The position is looked up by id only after success, so it reflects the list as it is at that
     * moment.
     */
    private void deleteKuaJie(final int id) {
        Subscription subscription = api.deleteEvent(id).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        if (!handleResponse(response)) {
                            // findPosition returns 0 when the id is absent, so the removed index
                            // is 0 in that case.
                            int i = findPosition(id);
                            kuaJies.remove(i);
                            adapter.notifyItemRemoved(i);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Passes type 0 with the entry and reuses request code 1114, so returning with RESULT_OK also
     * triggers a full reload.
     */
    private void openComment(View v) {
        Intent intent = new Intent(ManageKuajieActivity.this, CommentActivity.class);
        KuaJie kuaJie = (KuaJie) v.getTag();
        intent.putExtra("exchangeComment", kuaJie);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 1114);
    }


    /**
     * Uses the same guards as oppose, but sends joinEvent, raises partake_count and records type
     * 0.
     */
    private void markNeutral(final KuaJie kuaJie) {
        if (isOwnKuaJie(kuaJie))
            return;
        if (hasVoted(kuaJie))
            return;
        Subscription subscription = api.joinEvent(kuaJie.getId()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        if (!handleResponse(response)) {
                            kuaJie.setPartake_count(kuaJie.getPartake_count() + 1);
                            kuaJies.set(indexOf(kuaJie), setLikeType(0, kuaJie));
                            adapter.notifyItemChanged(indexOf(kuaJie));
                            showMessage("有意向成功");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Uses the same guards as oppose, but sends supportEvent, raises support_count and records
     * type 1.
     */
    private void support(final KuaJie kuaJie) {
        if (isOwnKuaJie(kuaJie))
            return;
        if (hasVoted(kuaJie))
            return;
        Subscription subscription = api.supportEvent(kuaJie.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        if (!handleResponse(response)) {
                            kuaJie.setSupport_count(kuaJie.getSupport_count() + 1);
                            kuaJies.set(indexOf(kuaJie), setLikeType(1, kuaJie));
                            adapter.notifyItemChanged(indexOf(kuaJie));
                            showMessage("支持成功");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Replaces the whole likes_count list with one entry holding the given type and the current
     * user's id. It then returns the same mutated object, which the callers put back into the list
     * at the same index.
     */
    private KuaJie setLikeType(int type, KuaJie kuaJie) {

        List<LikesCount> list = new ArrayList<>();
        LikesCount likesCount = new LikesCount();
        likesCount.setType(type);
        likesCount.setUser_id(WolanApplication.getCurrentUser().getId());
        list.add(likesCount);
        kuaJie.setLikes_count(list);
        return kuaJie;
    }

    /**
     * Matches on id rather than identity, so a different object with the same id is found. Returns
     * the first match, or -1 when there is none.
     */
    private int indexOf(KuaJie kuaJie) {
        for (int i = 0; i < kuaJies.size(); i++)
            if (kuaJies.get(i).getId() == kuaJie.getId())
                return i;
        return -1;
    }

    /**
     * Any non-empty likes_count counts as a vote, and only element 0 is read. A type outside -1, 0
     * and 1 still returns true, but shows no message.
     */
    private boolean hasVoted(KuaJie kuaJie) {
        if (kuaJie.getLikes_count().size() != 0) {
            LogUtils.debug(className, "kuaJie.getLikes_count().get(0)", "" + kuaJie.getLikes_count().get(0).getType());
            if (kuaJie.getLikes_count().get(0).getType() == -1)
                showMessage("你已反对");
            else if (kuaJie.getLikes_count().get(0).getType() == 0)
                showMessage("你已有意向");
            else if (kuaJie.getLikes_count().get(0).getType() == 1)
                showMessage("你已支持");
            return true;
        }
        return false;
    }

    private boolean isOwnKuaJie(final KuaJie kuaJie) {
        // Objects.equals compares the two ids, boxing them first if they are primitives.
        if (Objects.equals(kuaJie.getUser().getId(), WolanApplication.getCurrentUser().getId())) {
            showMessage("不能对自己操作");
            return true;
        }
        return false;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // When the extra is missing, the default -1 is used, which selects the manage title and
        // the getMyEvents loader.
        userId = getIntent().getLongExtra("_id", -1);
        LogUtils.debug(className, "user_id", "" + userId);
        api = RetrofitClient.getRetrofit().create(KuaJieApi.class);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        if (userId == -1) {
            titleView.setText(R.string.app_manage_kuajie);
            adapter = new KuaJieAdapter(kuaJies, this, 1);
        } else {
            titleView.setText(R.string.kuajie);
            // Entries of the current user get adapter mode 1, the same mode as the manage view.
            // Other users' entries get mode 0.
            if (userId == WolanApplication.getCurrentUser().getId()) {
                adapter = new KuaJieAdapter(kuaJies, this, 1);
            } else {
                adapter = new KuaJieAdapter(kuaJies, this, 0);
            }
        }
        mRecyclerview.setAdapter(adapter);
        adapter.setItemClickListener(clickListener);
        mRecyclerview.setOnLoadMoreListener(loadMoreListener);
        mSwiperefresh.setOnRefreshListener(refreshListener);
        // The first load uses getMyEvents for the current user's own id too. Refresh, load-more
        // and result reloads choose only by userId == -1.
        if (userId == -1 || userId == WolanApplication.getCurrentUser().getId())
            loadKuaJies();
        else
            loadUserKuaJies();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The edit screen is expected to return the updated entry as "_kuajie". That entry
            // replaces the one at the position with the same id.
            if (requestCode == 1106) {
                KuaJie kuaJie = data.getParcelableExtra("_kuajie");
                kuaJies.set(findPosition(kuaJie.getId()), kuaJie);
                adapter.notifyItemChanged(findPosition(kuaJie.getId()));
            }
            // Returning with RESULT_OK from the details or comment screen reloads the list from
            // the first page.
            if (requestCode == 1114) {
                page = 1;
                if (userId == -1)
                    loadKuaJies();
                else
                    loadUserKuaJies();
            }
        }
    }

    /**
     * Scans the whole list and keeps the last match. If no id matches it returns 0, unlike
     * indexOf, which returns -1.
     */
    private int findPosition(long id) {
        int position = 0;
        for (int i = 0; i < kuaJies.size(); i++) {
            if (kuaJies.get(i).getId() == id)
                position = i;
        }
        return position;
    }

    /**
     * Mirrors loadKuaJies, including the page-1 clear and the rollback of a later page on failure.
     * It differs only in requesting getEvent for userId.
     */
    private void loadUserKuaJies() {
        Subscription subscription = api.getEvent(userId, page).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PageResponse<KuaJie>>() {
                    @Override
                    public void onNext(PageResponse<KuaJie> response) {
                        if (page != 1)
                            ManageKuajieActivity.this.adapter.removeFooter();
                        else {
                            ManageKuajieActivity.this.mSwiperefresh.setRefreshing(false);
                            kuaJies.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!handleResponse(response)) {
                            List<KuaJie> lists = response.getData();
                            kuaJies.addAll(lists);
                            lastPage = response.getLast_page();
                            if (page == 1)
                                adapter.notifyDataSetChanged();
                            else
                                adapter.notifyItemRangeInserted(kuaJies.size() - lists.size(), lists.size());
                            mRecyclerview.setLoading(false);
                        } else {
                            if (page != 1)
                                page -= 1;
                            mRecyclerview.setLoading(false);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        ManageKuajieActivity.this.mSwiperefresh.setRefreshing(false);
                        if (page != 1) {
                            ManageKuajieActivity.this.adapter.removeFooter();
                            page -= 1;
                        }
                        mRecyclerview.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_kuajie);
        // Binding has to come before initToolbar, which uses mRecyclerview and mSwiperefresh at
        // once.
        ButterKnife.bind(this);
        initToolbar();
    }
}
