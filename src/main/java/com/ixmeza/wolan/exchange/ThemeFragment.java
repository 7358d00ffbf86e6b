/*
 * Shows a paged, pull-to-refresh list of themes from ExchangeApi and lets the user like, unlike,
 * delete, edit, comment on, open and view photos of each entry. The fragment's type argument picks
 * the source: 1 loads listMyCommunions and turns on the adapter's edit mode, and any other value
 * loads listCommunions. Both loaders share the themes list, the page counter and lastPage. Refresh
 * resets page to 1, load-more raises it, and a failed or refused later page steps it back. Editor,
 * detail and comment screens report back through onActivityResult, which either patches one item
 * or reloads from the first page.
 */
package com.ixmeza.wolan.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.adapter.ThemeAdapter;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.kuajie.CommentActivity;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThemeFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout mSwiperefresh;
    /**
     * Read from the arguments in lazyLoad; 1 selects the listMyCommunions source and edit mode.
     */
    private int type;
    private ExchangeApi api;
    private ThemeAdapter adapter;
    /**
     * The same list instance is handed to ThemeAdapter, so every change made here is followed by a
     * matching adapter notify call.
     */
    private List<ThemeAndPoint> themes = new ArrayList<>();
    /**
     * 1-based index of the most recent request; the result handlers compare it with 1 to tell a
     * refresh from a load-more.
     */
    private int page = 1;
    /**
     * Last page reported by the server. It stays 0 until a first page arrives, so load-more does
     * nothing before then, because page 1 is not below 0.
     */
    private int lastPage;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Going back to page 1 makes the result handler clear the list and replace it instead
            // of appending.
            page = 1;
            mSwiperefresh.setRefreshing(true);
            if (type == 1) {
                loadExchangeThemes();
            } else {
                loadThemes();
            }
        }
    };

    EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: with lastPage 3, load-more at page 1 and at page 2 requests pages 2 and 3;
            // at page 3 nothing more is asked for.
            if (page < lastPage) {
                page++;
                mRecyclerview.setLoading(true);
                // The footer added here is removed by the loader's result or error handler, both
                // of which check for a page above 1.
                adapter.addFooter();
                if (type == 1) {
                    loadExchangeThemes();
                } else {
                    loadThemes();
                }
            }
        }
    };

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.avatar:
                    // The avatar view carries the user id as a Long tag stored under its own id as
                    // key.
                    long userId = ((Long) view.getTag(R.id.avatar));
                    openUserProfile(userId);
                    break;
                case R.id.tv_like:
                    ThemeAndPoint theme = (ThemeAndPoint) view.getTag();
                    // This flag is set true after a successful like and false after an unlike, so
                    // a tap toggles the current state.
                    boolean isLike = theme.isLikes_count();
                    if (isLike) {
                        unlikeTheme(theme.getId());
                    } else {
                        likeTheme(theme.getId());
                    }
                    break;
                case R.id.ll_theme:
                    openThemeDetails(view);
                    break;
                case R.id.tv_reply:
                    ThemeAndPoint commentedTheme = (ThemeAndPoint) view.getTag();
                    Intent commentIntent = new Intent(getContext(), CommentActivity.class);
                    commentIntent.putExtra("exchangeComment", commentedTheme);
                    commentIntent.putExtra("type", 1);
                    // Request code 1119 is shared with openThemeDetails; an OK result reloads the
                    // list from page 1.
                    startActivityForResult(commentIntent, 1119);
                    break;
                case R.id.ll_add_picture:
                    showPhotos(view);
                    break;
                case R.id.tv_essay_url:
                    openLink(view);
                    break;
                case R.id.iv_delete:
                    ThemeAndPoint themeToDelete = (ThemeAndPoint) view.getTag();
                    confirmDelete(themeToDelete.getId());
                    break;
                case R.id.iv_update:
                    openEditor(view);
                    break;
                default:
                    break;
            }
        }
    };

    private void openThemeDetails(View view) {
        ThemeAndPoint theme = (ThemeAndPoint) view.getTag();
        Intent detailIntent = new Intent(getContext(), ThemeDetailsActivity.class);
        detailIntent.putExtra("theme_details", theme);
        startActivityForResult(detailIntent, 1119);
    }

    private void setViewMode(int type) {
        LogUtils.debug("ThemeFragment.class", "type", "" + type);
        // Only type 1 switches the adapter into edit mode; other types keep the adapter's default.
        if (type == 1) {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void openUserProfile(long userId) {
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    private void openLink(View view) {
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        intent.putExtra("link", (String) view.getTag());
        startActivity(intent);
    }

    /**
     * The id is final so that the dialog callback can pass it to deleteTheme; the cancel button
     * only dismisses the dialog.
     */
    private void confirmDelete(final int id) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.app_delete_talk_prompt)
                .setPositiveButton(getString(R.string.app_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteTheme(id);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .create().show();

    }

    private void openEditor(View view) {
        Intent intent = new Intent(getContext(), IssueThemeAndPointActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("is_update", true);
        intent.putExtra("theme_point", (ThemeAndPoint) view.getTag());
        // A 1107 result carries the edited theme back, and onActivityResult swaps it into place by
        // id.
        startActivityForResult(intent, 1107);
    }

    private void loadThemes() {
        // The request runs on the io scheduler and delivers results on the main thread, so the
        // handlers can touch views and the adapter.
        Subscription subscription = api.listCommunions(1, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PageResponse<ThemeAndPoint>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error on page 1 only stops the spinner, because the list is cleared
                        // only when a response arrives, so the current items stay visible.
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
                    public void onNext(PageResponse<ThemeAndPoint> response) {
                        handlePage(response);
                    }

                    public void handlePage(PageResponse<ThemeAndPoint> resp) {
                        // On page 1 the old items are cleared and the refresh indicator stopped
                        // before the response is checked. So if handleResponse returns true, the
                        // list stays cleared.
                        if (page != 1) {
                            adapter.removeFooter();
                        } else {
                            mSwiperefresh.setRefreshing(false);
                            themes.clear();
                        }
                        if (handleResponse(resp)) {
                            // A refused later page is asked for again on the next load-more.
                            if (page != 1) {
                                page--;
                            }
                            adapter.notifyDataSetChanged();
                            mRecyclerview.setLoading(false);
                            return;
                        }
                        List<ThemeAndPoint> infos = resp.getData();
                        themes.addAll(infos);
                        lastPage = resp.getLast_page();

                        // Page 1 replaced the whole list, so it needs a full refresh; a later page
                        // can announce just the inserted range.
                        if (page == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // Example: with 10 items shown and 10 new ones, themes grows to 20 and
                            // the insert starts at 20 - 10 = 10 with a count of 10.
                            adapter.notifyItemRangeInserted(themes.size() - infos.size(), infos.size());
                        }

                        mRecyclerview.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    private void deleteTheme(final int id) {
        Subscription subscription = api.deleteCommunion(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        handleDelete(response);
                    }

                    public void handleDelete(ObjectResponse<String> response) {
                        // When handleResponse returns true, the handler stops here and the list is
                        // left unchanged.
                        if (handleResponse(response)) {
                            return;
                        }
                        showMessage("删除成功");
                        // The position is looked up when the response arrives rather than when the
                        // delete was requested.
                        int position = findPositionById(id);
                        themes.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Linear scan that keeps the last index with a matching id; when nothing matches, the result
     * stays 0.
     */
    private int findPositionById(long id) {
        int position = 0;
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).getId() == id) {
                position = i;
            }
        }
        return position;
    }

    private void showPhotos(View view) {
        // The tag holds two ints: index 0 is the tapped picture's position, and index 1 is the
        // theme id used to find that theme's image list.
        int[] data = (int[]) view.getTag(R.id.ll_add_picture);
        ArrayList<String> urlLists = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).getId() == data[1]) {
                for (int j = 0; j < themes.get(i).getImages().size(); j++) {
                    // Each stored image path is appended to a fixed base address to form the full
                    // URL that PhotoActivity receives.
                    urlLists.add("http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/" + themes.get(i).getImages().get(j).getPath());
                }
            }
        }
        Intent imageIntent = new Intent(getContext(), PhotoActivity.class);
        imageIntent.putExtra("urls", urlLists);
        imageIntent.putExtra("position", data[0]);
        startActivity(imageIntent);
    }

    private void loadExchangeThemes() {
        // Same flow as loadThemes, but it asks for listMyCommunions, which is the source used when
        // type is 1.
        Subscription subscription = api.listMyCommunions(1, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PageResponse<ThemeAndPoint>>() {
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
                    public void onNext(PageResponse<ThemeAndPoint> response) {
                        handlePage(response);
                    }

                    public void handlePage(PageResponse<ThemeAndPoint> resp) {
                        if (page != 1) {
                            adapter.removeFooter();
                        } else {
                            mSwiperefresh.setRefreshing(false);
                            themes.clear();
                        }
                        if (handleResponse(resp)) {
                            // A refused later page is asked for again on the next load-more.
                            if (page != 1) {
                                page--;
                            }
                            adapter.notifyDataSetChanged();
                            mRecyclerview.setLoading(false);
                            return;
                        }
                        List<ThemeAndPoint> infos = resp.getData();
                        themes.addAll(infos);
                        lastPage = resp.getLast_page();

                        if (page == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemRangeInserted(themes.size() - infos.size(), infos.size());
                        }

                        mRecyclerview.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    //点赞
    private void likeTheme(final int id) {
        Subscription subscription = api.likeCommunion(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        handleLike(response);
                    }

                    public void handleLike(ObjectResponse<String> response) {
                        if (handleResponse(response)) {
                            return;
                        }
                        showMessage("点赞成功");
                        // On success the local item is updated in place rather than reloaded: the
                        // liked flag is set, the count goes up by one and the row is redrawn.
                        ThemeAndPoint theme = themes.get(findPositionById(id));
                        theme.setLikes_count(true);
                        theme.setLike_count(theme.getLike_count() + 1);
                        themes.set(findPositionById(id), theme);
                        adapter.notifyItemChanged(findPositionById(id));
                    }
                });
        subscriptions.add(subscription);
    }

    //取消点赞
    private void unlikeTheme(final int id) {
        Subscription subscription = api.unlikeCommunion(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        handleUnlike(response);
                    }

                    public void handleUnlike(ObjectResponse<String> response) {
                        if (handleResponse(response)) {
                            return;
                        }
                        showMessage("取消点赞");
                        // Reverses a like locally: the count goes down by one, the flag is cleared
                        // and the row is redrawn.
                        ThemeAndPoint theme = themes.get(findPositionById(id));
                        theme.setLike_count(theme.getLike_count() - 1);
                        theme.setLikes_count(false);
                        themes.set(findPositionById(id), theme);
                        adapter.notifyItemChanged(findPositionById(id));
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    protected void lazyLoad() {
        // A missing argument yields -1, which takes the non-1 branch and loads listCommunions.
        type = getArguments().getInt("type", -1);
        api = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ThemeAdapter(themes, getContext());
        mRecyclerview.setAdapter(adapter);


        mSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwiperefresh.setRefreshing(false);
            }
        });
        // Must follow the adapter's creation above, since setViewMode calls into the adapter.
        setViewMode(type);
        adapter.setItemClickListener(itemClickListener);
        mRecyclerview.setOnLoadMoreListener(loadMoreListener);
        mSwiperefresh.setOnRefreshListener(refreshListener);


        // First load with page still at 1, so the handler clears the list and fills it.
        if (type == 1) {
            loadExchangeThemes();
        } else {
            loadThemes();
        }
    }

    /**
     * Public way to start again from page 1; unlike a swipe refresh, it does not turn on the
     * refresh spinner.
     */
    public void reload() {
        page = 1;
        if (type == 1) {
            loadExchangeThemes();
        } else {
            loadThemes();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act: 1107 carries the edited theme under the key data, and 1119 reloads.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1107) {
                // Every entry with the returned id is replaced by the returned object, and each
                // changed row is redrawn.
                ThemeAndPoint theme = data.getParcelableExtra("data");
                for (int i = 0; i < themes.size(); i++) {
                    if (themes.get(i).getId() == theme.getId()) {
                        themes.set(i, theme);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
            if (requestCode == 1119) {
                page = 1;
                if (type == 1) {
                    loadExchangeThemes();
                } else {
                    loadThemes();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        // Binding comes before lazyLoad, which uses the bound recycler view and refresh layout.
        ButterKnife.bind(this, view);
        lazyLoad();
        return view;
    }
}
