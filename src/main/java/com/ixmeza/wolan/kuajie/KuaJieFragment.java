/*
 * Shows a paged, pull-to-refresh list of KuaJie entries under an auto-scrolling banner, and lets
 * the current user vote on entries, filter the list and open related screens. lazyLoad wires every
 * listener to the bound views, creates the API and starts the first page and banner requests.
 * loadKuaJies is the single list loader and reads the shared page, lastPage and filter fields,
 * which refresh, load-more, filter changes and returning activities each reset or advance before
 * calling it. A vote updates one row of kuaJieList in place after a successful response. Each
 * request subscribes on an IO thread, delivers on the main thread and is added to the inherited
 * subscriptions.
 */
package com.ixmeza.wolan.kuajie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.kuajie.api.KuaJieApi;
import com.ixmeza.wolan.kuajie.adapter.KuaJieAdapter;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;
import com.ixmeza.wolan.kuajie.entity.LikesCount;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;
import com.ixmeza.wolan.widgets.InfiniteViewPager.AutoScrollViewPager;
import com.ixmeza.wolan.widgets.InfiniteViewPager.InfinitePagerAdapter;
import com.ixmeza.wolan.widgets.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KuaJieFragment extends BaseFragment {
    @BindView(R.id.iv_manage)
    ImageView mIvManage;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.infinite_viewpager)
    AutoScrollViewPager mInfiniteViewpager;
    @BindView(R.id.btn_right)
    ImageView mBtnRight;
    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.iv_new_kuajie)
    FloatingActionButton mIvNewKuajie;
    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout mSwiperefresh;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    private KuaJieApi kuaJieApi;
    /**
     * Filters chosen in the popup and passed to getEvents as they are; all three are null until
     * the popup reports a choice.
     */
    private Integer stateFilter;
    private Integer bannerFilter;
    private Integer orderFilter;
    private KuaJieAdapter kuaJieAdapter;
    private List<KuaJie> kuaJieList = new ArrayList<>();
    /**
     * Page to request next. It starts at 1, load-more advances it, and it steps back when a later
     * page fails or is rejected.
     */
    private int page = 1;
    /**
     * Last page number from the most recent accepted response. It stays 0 until then, so load-more
     * does nothing before the first page arrives.
     */
    private int lastPage;
    /**
     * One dot per banner, rebuilt by setupBanner; onPageSelected turns exactly one of them white.
     */
    private ImageView[] bannerDots;
    private List<KuaJieBanner> banners = new ArrayList<>();

    /**
     * Replaces the entry's likes list with one entry for the current user and the given type (the
     * vote methods pass 1, 0 and -1). From then on hasLiked reports this vote without a reload. It
     * mutates and returns the same object.
     */
    private KuaJie applyLikeType(int type, KuaJie kuaJie) {
        List<LikesCount> list = new ArrayList<>();
        LikesCount likesCount = new LikesCount();
        likesCount.setType(type);
        likesCount.setUser_id(WolanApplication.getCurrentUser().getId());
        list.add(likesCount);
        kuaJie.setLikes_count(list);
        return kuaJie;
    }

    /**
     * The list calls this near its end: it adds a loading footer and asks for the next page. With
     * page 2 and lastPage 3 it requests page 3; with page 3 it does nothing.
     */
    EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The loading flag blocks duplicate requests while one page is in flight. It is
            // cleared in loadKuaJies once a page has been applied or has failed.
            if (page < lastPage && !mRecyclerview.isLoading()) {
                page += 1;
                kuaJieAdapter.addFooter();
                mRecyclerview.setLoading(true);
                loadKuaJies();
            }
        }
    };
    /**
     * Hides the new-entry button while the list moves vertically, and shows it again when
     * scrolling goes idle or a scroll event reports no vertical movement.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mIvNewKuajie.show();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LogUtils.debug("KuaJieFragment.class", "dy", dy + "");
            if (dy != 0 && mIvNewKuajie.isShown()) {
                if (dy > 0 || dy < 0 && mIvNewKuajie.isShown()) {
                    mIvNewKuajie.hide();
                }
            } else {
                mIvNewKuajie.show();
            }
        }
    };
    /**
     * Pull-to-refresh restarts at page 1; the page-1 branch of loadKuaJies clears the list and
     * stops the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadKuaJies();
        }
    };
    /**
     * Allows pull-to-refresh only while the app bar is fully expanded (offset 0). Any collapse
     * gives a negative offset and disables it.
     */
    AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset >= 0) {
                mSwiperefresh.setEnabled(true);
            } else {
                mSwiperefresh.setEnabled(false);
            }
        }
    };
    /**
     * One listener, dispatched by view id, is shared by the toolbar buttons, the new-entry button
     * and the adapter's item views. Item views carry their KuaJie as the plain view tag, and the
     * avatar carries the author's id as a Long under the key R.id.avatar.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.avatar: {
                    Intent intent = new Intent(getContext(), UserProfileActivity.class);
                    intent.putExtra("user_id", ((Long) view.getTag(R.id.avatar)).longValue());
                    startActivity(intent);
                    break;
                }
                case R.id.tv_like:
                    opposeKuaJie((KuaJie) view.getTag());
                    break;
                case R.id.tv_neutrally:
                    partakeKuaJie((KuaJie) view.getTag());
                    break;
                case R.id.tv_dislike:
                    supportKuaJie((KuaJie) view.getTag());
                    break;
                case R.id.tv_message:
                    openComment(view);
                    break;
                case R.id.iv_new_kuajie: {
                    Intent intent = new Intent(getContext(), NewKuaijieActivity.class);
                    // Request code 1110 is also used by the details and comment screens;
                    // onActivityResult reloads the first page when any of them returns RESULT_OK.
                    startActivityForResult(intent, 1110);
                    break;
                }
                case R.id.iv_manage:
                    navigateTo(ManageKuajieActivity.class);
                    break;
                case R.id.ll_item:
                    openDetails(view);
                    break;
                case R.id.btn_right:
                    // While the popup is open, the toolbar turns into a filter header with a text
                    // confirm button. The popup's callback restores the title and the icon.
                    mTvToolbarTitle.setText(R.string.text_filter);
                    TextDrawable drawable = new TextDrawable(getContext());
                    drawable.setText(getString(R.string.app_confirm));
                    drawable.setTextColorValue(Color.WHITE);
                    drawable.setTextSizeSp(DensityUtil.dp2px(getContext(), 8));
                    mBtnRight.setImageDrawable(drawable);
                    LogUtils.debug("KuaJieFragment.class", "state_num", String.valueOf(stateFilter) + "banner_num---->" + String.valueOf(bannerFilter) + "order_num--->" + String.valueOf(orderFilter));
                    // The popup opens with the current filter values preselected.
                    FilterPopupWindow popupWindow = new FilterPopupWindow(getContext(), stateFilter, bannerFilter, orderFilter, new FilterPopupWindow.FilterListener() {
                        @Override
                        public void onFilterChanged(Integer status, Integer tag, Integer order) {
                            mBtnRight.setImageResource(R.drawable.chose_icon);
                            mTvToolbarTitle.setText(R.string.kuajie);
                            mBtnRight.setClickable(true);

                            LogUtils.debug("KuaJieFragment.class", "state_num", status + "banner_num---->" + tag + "order_num--->" + order);
                            // Objects.equals treats two nulls as equal, so confirming unchanged
                            // filters, set or not, sends no request. Any change stores the new
                            // values and restarts from page 1.
                            if (!Objects.equals(stateFilter, status) || !Objects.equals(bannerFilter, tag) || !Objects.equals(orderFilter, order)) {
                                //refresh data
                                stateFilter = status;
                                bannerFilter = tag;
                                orderFilter = order;
                                page = 1;
                                loadKuaJies();
                            }

                        }
                    });
                    popupWindow.setAnimationStyle(R.style.AnimationPreview);
                    popupWindow.showAsDropDown(mToolbar);
                    break;
            }
        }
    };

    /**
     * Opens the details screen with the tapped entry as an Intent extra, which requires KuaJie to
     * be Serializable or Parcelable.
     */
    private void openDetails(View view) {
        Intent intent = new Intent(getContext(), KuaJieDetailsActivity.class);
        LogUtils.debug("KuaJieFragment.class", "kuajie user",((KuaJie)view.getTag()).getUser().getId()+"");
        intent.putExtra("kuajie_details", (KuaJie) view.getTag());
        startActivityForResult(intent, 1110);
    }

    /**
     * Sends a support vote unless the entry is the user's own or was already voted on; each check
     * shows its own message. On success the count rises by one locally and only that row is
     * redrawn, with no reload. On error only a message appears and the entry is unchanged.
     */
    private void supportKuaJie(final KuaJie kuaJie) {
        if (!isOwnKuaJie(kuaJie) && !hasLiked(kuaJie)) {
            Subscription subscription = kuaJieApi.supportEvent(kuaJie.getId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ObjectResponse<String>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showError(e);
                }

                @Override
                public void onNext(ObjectResponse<String> response) {
                    if (!KuaJieFragment.this.handleResponse(response)) {
                        kuaJie.setSupport_count(kuaJie.getSupport_count() + 1);
                        kuaJieList.set(indexOfKuaJie(kuaJie), applyLikeType(1, kuaJie));
                        kuaJieAdapter.notifyItemChanged(indexOfKuaJie(kuaJie));
                        showMessage("支持成功");

                    }

                }

            });
            subscriptions.add(subscription);
        }
    }

    /**
     * Opens comments for the tapped entry with type 0. The result comes back through the shared
     * code 1110.
     */
    private void openComment(View view) {
        Intent intent = new Intent(getContext(), CommentActivity.class);
        intent.putExtra("exchangeComment", (KuaJie) view.getTag());
        intent.putExtra("type",0);
        startActivityForResult(intent, 1110);
    }

    /**
     * Objects.equals compares the two ids by value. The user is told when the entry is their own,
     * and that blocks every vote.
     */
    private boolean isOwnKuaJie(KuaJie kuaJie) {
        if (Objects.equals(kuaJie.getUser().getId(), WolanApplication.getCurrentUser().getId())) {
            showMessage("不能对自己操作");
            return true;
        } else {
            return false;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The pager loops endlessly, so map the position back onto a banner index
            for (int i = 0; i < bannerDots.length; i++) {
                // With 4 banners, position 5001 gives 5001 % 4 = 1, so dot 1 turns white and the
                // others gray. With no banners the dot array is empty and the loop body never
                // runs.
                if (i == position % banners.size()) {
                    bannerDots[i].setImageResource(R.drawable.white_circle_dot);
                } else {
                    bannerDots[i].setImageResource(R.drawable.gray_circle_dot);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    // Each banner page carries its KuaJieBanner as tag under the key R.id.infinite_viewpager.
    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), KuaJieBannerActivity.class);
            intent.putExtra("_banner", (KuaJieBanner) view.getTag(R.id.infinite_viewpager));
            startActivity(intent);
        }
    };

    /**
     * Builds the looping pager and one dot per banner. It must run after banners holds the loaded
     * list, because the adapter and the dot count both come from it. Each call appends its dots to
     * mBottomLayout.
     */
    private void setupBanner() {
        mInfiniteViewpager.setAdapter(new InfinitePagerAdapter(getContext(), banners).setInfiniteLoop(true).setOnItemClickListener(bannerClickListener));
        mInfiniteViewpager.setCurrentItem(5000);
        mInfiniteViewpager.setInterval(3000);
        mInfiniteViewpager.startAutoScroll();
        mInfiniteViewpager.addOnPageChangeListener(pageChangeListener);
        bannerDots = new ImageView[banners.size()];

        // dotSize is 5 dp converted to pixels, while the margins of 8 are raw pixels because
        // setMargins takes pixels.
        int dotSize = DensityUtil.dp2px(getContext(), 5);
        for (int i = 0; i < bannerDots.length; i++) {

            bannerDots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            layoutParams.setMargins(8, 8, 8, 8);
            bannerDots[i].setLayoutParams(layoutParams);
            bannerDots[i].setEnabled(false);
            bannerDots[i].setClickable(false);

            // Dot 0 starts white; onPageSelected moves the highlight after that.
            if (i == 0) {
                bannerDots[i].setImageResource(R.drawable.white_circle_dot);
            } else {
                bannerDots[i].setImageResource(R.drawable.gray_circle_dot);
            }

            mBottomLayout.addView(bannerDots[i]);
        }
    }

    /**
     * Same flow as supportKuaJie for an oppose vote: it raises oppose_count and records type -1.
     */
    private void opposeKuaJie(final KuaJie kuaJie) {

        if (!isOwnKuaJie(kuaJie) && !hasLiked(kuaJie)) {
            Subscription subscription = kuaJieApi.opposeEvent(kuaJie.getId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ObjectResponse<String>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showError(e);
                }

                @Override
                public void onNext(ObjectResponse<String> response) {
                    if (!KuaJieFragment.this.handleResponse(response)) {
                        kuaJie.setOppose_count(kuaJie.getOppose_count() + 1);
                        kuaJieList.set(indexOfKuaJie(kuaJie), applyLikeType(-1, kuaJie));
                        kuaJieAdapter.notifyItemChanged(indexOfKuaJie(kuaJie));
                        showMessage("反对成功");

                    }
                }
            });
            subscriptions.add(subscription);
        }
    }

    /**
     * Requests the current page with the current filters. A page-1 result replaces the whole list;
     * a later page is appended after its footer is removed. For example, with 20 rows shown and
     * page 2 returning 10, the list grows to 30 and rows 20 to 29 are announced as inserted.
     */
    private void loadKuaJies() {
        Subscription subscription = kuaJieApi.getEvents(stateFilter, bannerFilter, orderFilter, page).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<PageResponse<KuaJie>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                KuaJieFragment.this.showError(e);
                // A failed further page drops its footer and is asked for again by the next
                // load-more.
                if (page != 1) {
                    kuaJieAdapter.removeFooter();
                    page -= 1;
                }
                mSwiperefresh.setRefreshing(false);
                mRecyclerview.setLoading(false);
            }

            @Override
            public void onNext(PageResponse<KuaJie> response) {
                if (page != 1) {
                    kuaJieAdapter.removeFooter();
                } else {
                    // The list is cleared before the response is checked, so a page-1 response
                    // that handleResponse rejects leaves the list empty.
                    kuaJieList.clear();
                    kuaJieAdapter.notifyDataSetChanged();
                    mSwiperefresh.setRefreshing(false);
                }
                // Data is applied only when handleResponse returns false.
                if (!KuaJieFragment.this.handleResponse(response)) {
                    kuaJieList.addAll(response.getData());
                    int itemCount = response.getData().size();
                    // lastPage is refreshed on every accepted page, and the next onLoadMore checks
                    // against it.
                    lastPage = response.getLast_page();
                    if (page == 1) {
                        kuaJieAdapter.notifyDataSetChanged();
                    } else {
                        kuaJieAdapter.notifyItemRangeInserted(kuaJieList.size() - itemCount, itemCount);
                    }
                    mRecyclerview.setLoading(false);
                } else {
                    if (page != 1) {
                        // A rejected later page moves page back, so the next load-more asks for
                        // the same page again.
                        page -= 1;
                    }
                    mRecyclerview.setLoading(false);
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Same flow as supportKuaJie for the partake vote: it raises partake_count and records type 0.
     */
    private void partakeKuaJie(final KuaJie kuaJie) {
        if (!isOwnKuaJie(kuaJie) && !hasLiked(kuaJie)) {
            Subscription subscription = kuaJieApi.joinEvent(kuaJie.getId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ObjectResponse<String>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showError(e);
                }

                @Override
                public void onNext(ObjectResponse<String> response) {
                    if (!KuaJieFragment.this.handleResponse(response)) {
                        kuaJie.setPartake_count(kuaJie.getPartake_count() + 1);
                        kuaJieList.set(indexOfKuaJie(kuaJie), applyLikeType(0, kuaJie));
                        kuaJieAdapter.notifyItemChanged(indexOfKuaJie(kuaJie));
                        showMessage("有意向成功");

                    }
                }

            });
            subscriptions.add(subscription);
        }
    }

    /**
     * Fetches the banners once per lazyLoad. Only an accepted response replaces banners and builds
     * the pager; on error or rejection no pager adapter is set.
     */
    private void loadBanners() {
        Subscription subscription = kuaJieApi.getBanners().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<PageResponse<KuaJieBanner>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                KuaJieFragment.this.showError(e);
            }

            @Override
            public void onNext(PageResponse<KuaJieBanner> response) {
                if (!KuaJieFragment.this.handleResponse(response)) {
                    banners = response.getData();
                    LogUtils.debug("KuaJieFragment.class", "mBanner size", banners.size() + "");
                    setupBanner();
                }
            }
        });
        subscriptions.add(subscription);
    }

    // Only one vote per user: reports the earlier vote and returns true if there is one
    private boolean hasLiked(KuaJie kuaJie) {
        // Only the first likes entry is read. A type other than -1, 0 or 1 shows no message but
        // still counts as a vote.
        if (kuaJie.getLikes_count().size() != 0) {
            if (kuaJie.getLikes_count().get(0).getType() == (-1)) {
                showMessage("你已反对");
            } else if (kuaJie.getLikes_count().get(0).getType() == 0) {
                showMessage("你已有意向");
            } else if (kuaJie.getLikes_count().get(0).getType() == 1) {
                showMessage("你已支持");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search by id; returns -1 when no entry in kuaJieList has that id.
     */
    private int indexOfKuaJie(KuaJie kuaJie) {
        for (int i = 0; i < kuaJieList.size(); i++) {
            if (kuaJieList.get(i).getId() == kuaJie.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited rootView, and the binder returned by
        // ButterKnife is stored in the inherited unbinder.
        rootView = inflater.inflate(R.layout.fragment_kua_jie, container, false);
        ButterKnife.bind(this, rootView);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        kuaJieApi = RetrofitClient.getRetrofit().create(KuaJieApi.class);
        mBtnRight.setOnClickListener(clickListener);
        mIvManage.setOnClickListener(clickListener);
        mIvNewKuajie.setOnClickListener(clickListener);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        kuaJieAdapter = new KuaJieAdapter(kuaJieList, getContext(),0);
        mRecyclerview.setAdapter(kuaJieAdapter);
        mRecyclerview.addOnScrollListener(scrollListener);
        kuaJieAdapter.setItemClickListener(clickListener);
        mRecyclerview.setOnLoadMoreListener(loadMoreListener);

        mAppbar.addOnOffsetChangedListener(appBarOffsetListener);
        mSwiperefresh.setOnRefreshListener(refreshListener);
        // The refresh spinner starts 56 dp and rests 100 dp from the top; both values are
        // converted to pixels because setProgressViewOffset takes pixels.
        mSwiperefresh.setProgressViewOffset(true, DensityUtil.dp2px(getContext(), 56), DensityUtil.dp2px(getContext(), 100));

        loadKuaJies();
        loadBanners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1110:
                    page = 1;
                    loadKuaJies();
                    break;
            }
        }
    }

}
