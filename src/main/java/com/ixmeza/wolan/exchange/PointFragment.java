/*
 * Shows a paged, pull-to-refresh list of points fetched through ExchangeApi: either the user's own
 * (type 1, with edit and delete buttons) or all of them. The shared page and lastPage fields drive
 * paging. Refresh resets page to 1, load-more advances it while it is below lastPage, and
 * loadPoints reads it to pick the request and to decide whether to replace or append to the points
 * list that PointAdapter renders. Row taps fan out through one click listener to comments,
 * profiles, photos, editing or deletion. Results from the comment and edit screens are merged back
 * into the list by point id.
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
import com.ixmeza.wolan.exchange.adapter.PointAdapter;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Paged list of points (communions of type 2). A type of 1 loads the user's own points with edit
 * mode on; any other type loads every point.
 */
public class PointFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout mSwiperefresh;
    /**
     * Read from the "type" argument in lazyLoad; 1 selects the user's own points, and any other
     * value selects all points, including the default -1 when the argument is absent.
     */
    private int type;
    private ExchangeApi api;
    private PointAdapter adapter;
    /**
     * PointAdapter renders this same list, so every change here must be followed by the matching
     * adapter notify call.
     */
    private List<ThemeAndPoint> points = new ArrayList<>();
    /**
     * The page the current or next request asks for; it starts at 1 and is moved back by one when
     * a later page fails or is refused.
     */
    private int page = 1;
    /**
     * Last page number reported by the server; it stays 0 until the first page arrives, so
     * load-more does nothing before then because 1 < 0 is false.
     */
    private int lastPage;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Going back to page 1 makes onNext clear the list instead of appending to it.
            page = 1;
            mSwiperefresh.setRefreshing(true);
            loadPoints();
        }
    };

    EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: with lastPage 3, pages 2 and 3 load on successive scrolls to the end, and a
            // further scroll does nothing.
            if (page < lastPage) {
                page++;
                // The loading flag and the footer are set before the request, and both are cleared
                // again in loadPoints' callbacks.
                mRecyclerview.setLoading(true);
                adapter.addFooter();
                loadPoints();
            }
        }
    };

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each view carries a different tag: the avatar an Integer position, the delete button
            // an Integer id, the picture strip an int array, and the other views the ThemeAndPoint
            // itself.
            switch (view.getId()) {
                case R.id.avatar:
                    // PointAdapter keeps the data position under the R.id.avatar key.
                    int position = (Integer) view.getTag(R.id.avatar);
                    openUserProfile(points.get(position).getUser_id());
                    break;
                // The comment type 1, 0 or -1 follows the tapped counter and reaches
                // PointCommentActivity as its "type" extra.
                case R.id.tv_happy:
                    openComments((ThemeAndPoint) view.getTag(), 1);
                    break;
                case R.id.tv_no_comment:
                    openComments((ThemeAndPoint) view.getTag(), 0);
                    break;
                case R.id.tv_dislisk:
                    openComments((ThemeAndPoint) view.getTag(), -1);
                    break;
                case R.id.ll_point:
                    // The row opens on the first tab, the supporting comments.
                    openComments((ThemeAndPoint) view.getTag(), 1);
                    break;
                case R.id.btn_qingke:
                    Intent visitorIntent = new Intent(getContext(), VisitorActivity.class);
                    visitorIntent.putExtra("id", ((ThemeAndPoint) view.getTag()).getId());
                    startActivity(visitorIntent);
                    break;
                case R.id.ll_add_picture:
                    showPhotos(view);
                    break;
                case R.id.iv_delete:
                    // PointAdapter tags the delete button with the point id only.
                    confirmDelete((Integer) view.getTag());
                    break;
                case R.id.iv_update:
                    openEditor(view);
                    break;
                default:
                    break;
            }
        }
    };

    private void openComments(ThemeAndPoint point, int commentType) {
        Intent intent = new Intent(getContext(), PointCommentActivity.class);
        intent.putExtra("theme_and_point", point);
        intent.putExtra("type", commentType);
        // A RESULT_OK for 1119 carries the point with its new counts under "data".
        startActivityForResult(intent, 1119);
    }

    private void openUserProfile(long userId) {
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * Opens the publisher in update mode for a point (type 2); its RESULT_OK for request 1107 is
     * merged back in onActivityResult.
     */
    private void openEditor(View view) {
        Intent intent = new Intent(getContext(), IssueThemeAndPointActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("is_update", true);
        intent.putExtra("theme_point", (ThemeAndPoint) view.getTag());
        startActivityForResult(intent, 1107);
    }

    /**
     * Nothing is sent until the positive button is pressed; cancel only dismisses the dialog.
     */
    private void confirmDelete(final int id) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.app_delete_point_prompt)
                .setPositiveButton(getString(R.string.app_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deletePoint(id);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .create().show();
    }

    private void showPhotos(View view) {
        // {tapped picture index, id of the point that owns the pictures}
        int[] data = (int[]) view.getTag(R.id.ll_add_picture);
        ArrayList<String> urlLists = new ArrayList<>();
        // Gathers the picture names of the point with the matching id, each prefixed with the
        // picture host. If no point matches, the viewer gets an empty list; if two points share
        // the id, both points' pictures are added.
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).getId() == data[1]) {
                for (int j = 0; j < points.get(i).getImages().size(); j++) {
                    urlLists.add("http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/" + points.get(i).getImages().get(j).getPath());
                }
            }
        }
        Intent imageIntent = new Intent(getContext(), PhotoActivity.class);
        imageIntent.putExtra("urls", urlLists);
        // The viewer opens at the tapped index, for example 1 for the second of three pictures.
        imageIntent.putExtra("position", data[0]);
        startActivity(imageIntent);
    }

    /**
     * Type 1 asks listMyCommunions and any other type asks listCommunions, both with communion
     * type 2 and the current page.
     */
    private void loadPoints() {
        Observable<PageResponse<ThemeAndPoint>> request = type == 1
                ? api.listMyCommunions(2, page) : api.listCommunions(2, page);
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can touch the views and the adapter directly.
        Subscription subscription = request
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
                        // Page 1 replaces the list, so it is cleared before the response is
                        // checked; a refused refresh therefore leaves the list empty.
                        if (page != 1) {
                            adapter.removeFooter();
                        } else {
                            mSwiperefresh.setRefreshing(false);
                            points.clear();
                        }
                        // When handleResponse returns true the method stops here, and no data is
                        // added.
                        if (handleResponse(response)) {
                            // A refused later page is asked for again on the next load-more.
                            if (page != 1) {
                                page--;
                            }
                            adapter.notifyDataSetChanged();
                            mRecyclerview.setLoading(false);
                            return;
                        }
                        List<ThemeAndPoint> infos = response.getData();
                        points.addAll(infos);
                        // lastPage is updated from every successful page, so load-more follows the
                        // server's latest count.
                        lastPage = response.getLast_page();

                        if (page == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // Only the appended rows are announced: with 20 rows already shown and
                            // 10 new ones, rows 20 to 29 are inserted.
                            adapter.notifyItemRangeInserted(points.size() - infos.size(), infos.size());
                        }

                        mRecyclerview.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The server deletes first, and the row goes away only after a successful response.
     */
    private void deletePoint(final int id) {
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
                        if (handleResponse(response)) {
                            return;
                        }
                        showMessage("删除成功");
                        // Removes only the first row with the matching id and reports that
                        // position to the adapter.
                        for (int i = 0; i < points.size(); i++) {
                            if (points.get(i).getId() == id) {
                                points.remove(i);
                                adapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void lazyLoad() {
        type = getArguments().getInt("type", -1);
        // The API must exist before loadPoints, which runs last here, after the adapter and
        // listeners are in place.
        api = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PointAdapter(points, getContext());
        mRecyclerview.setAdapter(adapter);
        // Only type 1 (the user's own points) shows the delete and edit buttons.
        if (type == 1) {
            adapter.setEditMode(true);
        }
        adapter.setItemClickListener(itemClickListener);
        mRecyclerview.setOnLoadMoreListener(loadMoreListener);
        mSwiperefresh.setOnRefreshListener(refreshListener);
        loadPoints();
    }

    /**
     * Reloads page 1, as after a new point is published.
     */
    public void reload() {
        // Resets paging without showing the refresh spinner; onNext for page 1 then clears the
        // list, just as a pull-to-refresh does.
        page = 1;
        loadPoints();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1107 (edited) and 1119 (comments) both hand back the changed point under "data".
        if (resultCode == Activity.RESULT_OK && (requestCode == 1107 || requestCode == 1119)) {
            // Every row with the returned point's id is replaced and redrawn in place, so the
            // scroll position is kept.
            ThemeAndPoint point = data.getParcelableExtra("data");
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i).getId() == point.getId()) {
                    points.set(i, point);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point, container, false);
        // Views are bound before lazyLoad, because it uses mRecyclerview and mSwiperefresh
        // straight away.
        ButterKnife.bind(this, view);
        lazyLoad();
        return view;
    }
}
