/*
 * Shows a user's profile page: a header with the user's profile data above a paged list of that
 * user's themes. onCreate binds the views and calls initToolbar. initToolbar creates the API
 * services, reads the user id, builds the list and header, and starts loadUserProfile and
 * loadThemes side by side. A single click listener serves the follow button, the header views and
 * every list item; it dispatches on the view id, and list items find their index through
 * getItemPosition. Each request's subscription goes into the base class's subscriptions, and every
 * change to themes is followed by an adapter notify call shifted by getHeaderCount().
 */
package com.ixmeza.wolan.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.HtmlActivity;
import com.ixmeza.wolan.exchange.ThemeDetailsActivity;
import com.ixmeza.wolan.exchange.VisitorActivity;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.kuajie.ManageKuajieActivity;
import com.ixmeza.wolan.kuajie.entity.Images;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.HomePageBean;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.search.adapter.FeatureAdapter;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.DividerItemDecoration;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfileActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    EndlessRecyclerView mRecyclerView;

    @BindView(R.id.btn_follow)
    Button mBtnFollow;

    /**
     * Created in initViews and added to the adapter as its header; bindProfile fills its child
     * views once the profile arrives.
     */
    private UserProfileHeader profileHeader;
    private UserApi profileService;
    private ExchangeApi themeService;
    private FeatureAdapter featureAdapter;
    /**
     * Set in initToolbar from the "user_id" extra, falling back to the current user's id.
     * bindProfile compares it with that id to decide whether to show the follow button.
     */
    private long userId;
    /**
     * Stays null until loadUserProfile succeeds, so the avatar, album and follow branches of the
     * click listener depend on that load having finished.
     */
    private HomePageBean homePage;
    /**
     * Stays 0 until the first page arrives, so onLoadMore does nothing before then (1 < 0 is
     * false).
     */
    private int lastPage;
    /**
     * The list backing FeatureAdapter; list positions here are adapter positions minus the header
     * count.
     */
    private final ArrayList<ThemeAndPoint> themes = new ArrayList<>();
    /**
     * Starts at 1. onLoadMore raises it before a request, and a failed request for a later page
     * lowers it again.
     */
    private int currentPage = 1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position;
            List<String> photos;
            switch (v.getId()) {
                case R.id.item_root:
                    // Item roots carry their own index as their tag, so no walk up the view tree
                    // is needed here.
                    int topicPosition = (int) v.getTag();
                    Intent topicIntent = new Intent(UserProfileActivity.this, ThemeDetailsActivity.class);
                    topicIntent.putExtra("theme_details", themes.get(topicPosition));
                    startActivity(topicIntent);
                    break;
                case -8388608:
                    // Views with this id sit inside an item, so the item index comes from the
                    // enclosing item_root.
                    position = getItemPosition(v);
                    int themeId = themes.get(position).getId();
                    Intent intent = new Intent(UserProfileActivity.this, VisitorActivity.class);
                    intent.putExtra("id", themeId);
                    startActivity(intent);
                    break;
                case -32768://主题配图
                    position = getItemPosition(v);
                    List<Images> images = themes.get(position).getImages();
                    ArrayList<String> urls = new ArrayList<>();
                    for (Images img : images) {
                        urls.add("http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/" + img.getPath());
                    }
                    // The tag stored under the view's own id gives which image of the theme was
                    // tapped, so the viewer opens at that image.
                    int index = (int) v.getTag(v.getId());
                    showPhotos(index, urls);
                    break;
                case -1: //个人相册
                    // bindProfile creates the album ImageViews with id -1 and stores their index
                    // as a tag under key -1, which is read back here.
                    int photoPosition = (int) v.getTag(v.getId());
                    photos = homePage.getProfile().getIntroduction_images();
                    ArrayList<String> list = new ArrayList<>();
                    if (photos != null) {
                        for (String u : photos) {
                            list.add("http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/" + u);
                        }
                    }
                    showPhotos(photoPosition, list);
                    break;
                case R.id.avatar: //头像
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add("http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/" + homePage.getProfile().getAvator());
                    showPhotos(0, urlList);
                    break;
                case R.id.tv_dislisk: //点赞
                    position = getItemPosition(v);

                    ThemeAndPoint theme = themes.get(position);
                    // The flag decides the direction of the toggle: a liked theme is unliked,
                    // otherwise it is liked.
                    if (theme.isLikes_count()) {
                        cancelLike(position);
                    } else {
                        likeTheme(position);
                    }
                    break;
                case R.id.tv_link:
                    int linkPosition = getItemPosition(v);
                    Intent linkIntent = new Intent(UserProfileActivity.this, HtmlActivity.class);
                    linkIntent.putExtra("link", themes.get(linkPosition).getLink());
                    startActivity(linkIntent);
                    break;
                case R.id.tv_view_kuajie: //查看跨界信息
                    Intent kuajieIntent = new Intent(UserProfileActivity.this, ManageKuajieActivity.class);
                    LogUtils.debug(className, "mUserId", userId + "");
                    kuajieIntent.putExtra("_id", userId);
                    startActivity(kuajieIntent);
                    break;
                case R.id.btn_follow:
                    // One button does two jobs: once the user is followed it opens the chat,
                    // otherwise it sends the follow request.
                    if(homePage.isFollowed()){
                        Intent chatIntent = new Intent(UserProfileActivity.this, ChatActivity.class);
                        chatIntent.putExtra("user", new SimpleUser(homePage));
                        startActivity(chatIntent);
                    }else{
                        followUser();
                    }
                    break;
            }
        }
    };
    /**
     * Climbs the parents recursively until it reaches the item_root view and returns that view's
     * tag as the item index. The clicked view must therefore sit inside an item_root whose tag
     * holds an Integer.
     */
    private int getItemPosition(View v) {
        View parent = (View) v.getParent();
        if (parent.getId() != R.id.item_root) {
            return getItemPosition(parent);
        }
        return (int) parent.getTag();
    }

    private void showPhotos(int pos, ArrayList<String> list) {
        Intent intent = new Intent(UserProfileActivity.this, PhotoActivity.class);
        intent.putStringArrayListExtra("urls", list);
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    /**
     * The clicked view's id picks the action in the click listener, so every view that uses it
     * must have its id, and any tags that id needs, set first.
     */
    private void initViews() {
        mBtnFollow.setOnClickListener(clickListener);
        featureAdapter = new FeatureAdapter(themes, this);
        featureAdapter.setItemClickListener(clickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, createDividerDrawable());
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(featureAdapter);
        //添加头部View
        profileHeader = new UserProfileHeader(this);
        featureAdapter.addHeader(profileHeader);
    }

    /**
     * 点赞
     */
    private void likeTheme(final int position) {
        // Updates only local state after the server accepts the like. When handleResponse returns
        // true, the count and flag stay as they were.
        final ThemeAndPoint theme = themes.get(position);
        Subscription subscription = themeService.likeCommunion(theme.getId())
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
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        if (handleResponse(stringObjectResponse)) return;
                        showMessage("点赞成功");
                        theme.setLikes_count(true);
                        theme.setLike_count(theme.getLike_count() + 1);
                        themes.set(position, theme);
                        // Adapter positions include the header, so with one header item the theme
                        // at index 0 is refreshed at adapter position 1.
                        featureAdapter.notifyItemChanged(position + featureAdapter.getHeaderCount());
                    }
                });
        subscriptions.add(subscription);
    }

    private void cancelLike(final int position) {
        // The mirror of likeTheme: it lowers the count by one and clears the flag only after a
        // successful response.
        final ThemeAndPoint theme = themes.get(position);
        Subscription subscription = themeService.unlikeCommunion(theme.getId())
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
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        if (handleResponse(stringObjectResponse)) return;
                        showMessage("取消点赞");
                        theme.setLike_count(theme.getLike_count() - 1);
                        theme.setLikes_count(false);
                        themes.set(position, theme);
                        featureAdapter.notifyItemChanged(position + featureAdapter.getHeaderCount());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Counts above 10,000 are shown in units of 万 with one decimal place. For example, 12345 /
     * 1000 = 12 in integer division, and 12 / 10f gives "1.2万". A count of exactly 10000 is shown
     * unchanged.
     */
    private String formatCount(int count) {
        String text;
        if (count > 10_000) {
            int thousands = Math.round(count / 1_000);
            text = thousands / 10f + "万";
        } else {
            text = String.valueOf(count);
        }
        return text;
    }

    private void loadUserProfile() {
        Subscription subscription = profileService.getHomePage(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<HomePageBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<HomePageBean> objectResponse) {
                        // When handleResponse returns true, homePage stays null. The "no query
                        // results" error with status 500 additionally shows a dialog whose button
                        // closes the activity.
                        if (handleResponse(objectResponse)) {
                            String message = objectResponse.getMessage();
                            if(500 == objectResponse.getStatus_code() &&  message != null && message.contains("No query results for model")){
                                new AlertDialog.Builder(UserProfileActivity.this)
                                        .setMessage("无法查询该用户")
                                        .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                            return;
                        }
                        homePage = objectResponse.getData();
                        bindProfile();
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadThemes() {
        // Requests page currentPage of this user's themes; page 1 comes from initToolbar, later
        // pages from onLoadMore.
        Subscription subscription = RetrofitClient.getRetrofit().create(ExchangeApi.class)
                .listUserThemes(userId, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse<ThemeAndPoint>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        // A failed later page drops its footer and its page, so load-more can ask
                        // for it again.
                        if (currentPage > 1) {
                            featureAdapter.removeFooter();
                            currentPage--;
                        }
                        mRecyclerView.setLoading(false);
                    }

                    @Override
                    public void onNext(PageResponse<ThemeAndPoint> pageResponse) {
                        // onLoadMore added a footer for every page after the first, so it is
                        // removed here before the response is examined.
                        if (currentPage > 1) featureAdapter.removeFooter();
                        if (handleResponse(pageResponse)) {
                            // Rolls back the page raised in onLoadMore, so the same page can be
                            // requested again.
                            if (currentPage > 1) currentPage--;
                            mRecyclerView.setLoading(false);
                            return;
                        }
                        List<ThemeAndPoint> data = pageResponse.getData();
                        lastPage = pageResponse.getLast_page();
                        themes.addAll(data);
                        mRecyclerView.setLoading(false);
                        // The insert range starts right after the items that were already there.
                        // With 10 old themes, 10 new ones and one header, it inserts 10 items
                        // starting at adapter position 11.
                        featureAdapter.notifyItemRangeInserted(themes.size() - data.size() + featureAdapter.getHeaderCount(), data.size());
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Requires homePage to be set, so it is called only from loadUserProfile's success path.
     */
    private void bindProfile() {
        User profile = homePage.getProfile();
        titleView.setText(profile.getNickname());
        profileHeader.mTvCity.setText(profile.getCity_name());

        profileHeader.mTvFollow.setText("关注 " + formatCount(homePage.getFollowings_count()) + "   |   粉丝 " + formatCount(homePage.getFollowers_count()));
        profileHeader.mTvDesc.setText(profile.getIntroduction());

        ImageLoader.loadAvatar(this, profile.getAvator(), profileHeader.mAvatar);
        profileHeader.mAvatar.setOnClickListener(clickListener);
        if (TextUtils.isEmpty(profile.getBackground())) {
            profileHeader.mIvBg.setImageResource(R.drawable.my_bg);
        } else {
            // This branch sets a translucent background color on the profile block, which the
            // default-background branch does not.
            profileHeader.mLlProfile.setBackgroundColor(0xe5e8e8e7);
            Glide.with(this)
                    .load("http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/" + profile.getBackground())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .error(R.drawable.my_bg)
                    .placeholder(R.drawable.placeholder)
                    .into(profileHeader.mIvBg);
        }

        profileHeader.mIvSex.setImageResource(profile.getSex() == 1 ? R.drawable.boy_icon : R.drawable.girl_icon);

        List<Hobby> certifications = homePage.getCertifications();
        SpannableStringBuilder builder = new SpannableStringBuilder("我的特长  ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff9b9b9b);
        // Greys only the first four characters, the label; the appended hobby titles keep the
        // default color.
        builder.setSpan(colorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each certification title is appended followed by a space, so an empty list leaves just
        // the label.
        for (Hobby certification : certifications) {
            builder.append(certification.getTitle()).append(" ");
        }
        profileHeader.mTvHobbies.setText(builder);


        LinearLayout.LayoutParams layoutParams = createPhotoLayoutParams();
        List<String> photos = profile.getIntroduction_images();
        for (int i = 0; photos != null && i < photos.size(); i++) {
            String photo = photos.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The id -1 and the tag under key -1 match the album branch of clickListener, which
            // opens the viewer at index i.
            imageView.setId(-1);
            imageView.setTag(-1, i);
            imageView.setOnClickListener(clickListener);
            profileHeader.mPersonalPhotos.addView(imageView, layoutParams);
            ImageLoader.loadUrl(this, photo, imageView);
        }
        // The button stays hidden on the user's own page, and also when the caller passes true for
        // "hide_bottom_btn".
        if (userId != WolanApplication.getCurrentUser().getId() && !getIntent().getBooleanExtra("hide_bottom_btn", false)) {
            mBtnFollow.setVisibility(View.VISIBLE);
            mBtnFollow.setText(homePage.isFollowed()  ? R.string.leaveMessage : R.string.follow);
        }
    }

    /**
     * 个人相册
     */
    @NonNull
    private LinearLayout.LayoutParams createPhotoLayoutParams() {
        // Fits four square photos across the screen inside a 20dp margin on each side. For
        // example, on a 1080 px screen where 20dp is 60 px, the content width is 960, the space is
        // 90, and each photo is (960 - 90) / 4 = 217 px with a 30 px right margin.
        int screenWidth = DensityUtil.getScreenWidth(this);
        int padding = DensityUtil.dp2px(this, 20);
        int contentSize = screenWidth - (padding * 2);
        int spaceSize = padding * 3 / 2;
        int photoSize = (contentSize - spaceSize) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoSize, photoSize);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.rightMargin = padding / 2;
        return layoutParams;
    }

    /**
     * The progress shown here is hidden only in the success path. Success marks homePage as
     * followed and relabels the button, so the next click opens the chat.
     */
    private void followUser() {
        showProgress(null);
        Subscription subscription = profileService.followUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                        if (handleResponse(response)) return;
                        hideProgress();
                        homePage.setFollowed(true);
                        showMessage("已关注");
                        mBtnFollow.setText(R.string.leaveMessage);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 分隔线
     */
    private GradientDrawable createDividerDrawable() {
        // A 5dp-tall rectangle in a light fill color that DividerItemDecoration draws between list
        // rows.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(0xfffff9eb);
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setSize(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 5));
        return divider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Binding must come before initToolbar, because initViews uses mRecyclerView and
        // mBtnFollow.
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The services and userId must be set before the loads below start, because both requests
        // read them.
        profileService = RetrofitClient.getRetrofit().create(UserApi.class);
        themeService = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        userId = getIntent().getLongExtra("user_id", WolanApplication.getCurrentUser().getId());
        initViews();
        // The header only exists after initViews, so its listener can be set only after that call.
        profileHeader.mTvViewKuajie.setOnClickListener(clickListener);
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More pages are requested only while lastPage says there are any. The footer and
                // loading flag set here are cleared in loadThemes' callbacks.
                if (currentPage < lastPage) {
                    currentPage++;
                    featureAdapter.addFooter();
                    mRecyclerView.setLoading(true);
                    loadThemes();
                }
            }
        });
        loadUserProfile();
        loadThemes();
    }

}
