/*
 * Displays one theme passed in as a Parcelable extra and lets the user open the author's profile,
 * like or unlike the theme, open its comments, follow its link and view its pictures. The theme
 * field is the shared state: showTheme renders it, and the like call and the comment result update
 * its counts. After each change, markChanged hands the updated copy back as the result. onCreate
 * binds the views, then initToolbar reads the extra, builds the API and renders, so the extra is
 * needed before anything is drawn.
 */
package com.ixmeza.wolan.exchange;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.kuajie.CommentActivity;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one theme from the "theme_details" extra. A like, an unlike or a new comment sets
 * RESULT_OK (with the changed theme under "data"), so the list that opened it reloads.
 */
public class ThemeDetailsActivity extends BaseActivity {
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_issue_date)
    TextView mTvIssueDate;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_essay_url)
    TextView mTvEssayUrl;
    @BindView(R.id.ll_add_picture)
    LinearLayout mLlAddPicture;
    @BindView(R.id.tv_like)
    TextView mTvLike;
    @BindView(R.id.tv_reply)
    TextView mTvReply;

    /**
     * Prefixed to each image's bare name to form its picture URL.
     */
    private static final String PICTURE_HOST = "http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/";
    /**
     * Read once from the "theme_details" extra, then changed in place by likes and by comment
     * results.
     */
    private ThemeAndPoint theme;
    private ExchangeApi api;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the avatar, like, reply and link views and every picture, and
            // tells them apart by view id.
            switch (view.getId()) {
                case R.id.avatar: {
                    Intent intent = new Intent(ThemeDetailsActivity.this, UserProfileActivity.class);
                    intent.putExtra("user_id", theme.getUser_id());
                    startActivity(intent);
                }
                break;
                case R.id.tv_like:
                    // isLikes_count is a boolean that says whether the user already likes the
                    // theme, so a tap sends the opposite request.
                    if (theme.isLikes_count()) {
                        setLiked(false);
                    } else {
                        setLiked(true);
                    }
                    break;
                case R.id.tv_reply: {
                    Intent intent = new Intent(ThemeDetailsActivity.this, CommentActivity.class);
                    intent.putExtra("exchangeComment", theme);
                    intent.putExtra("type", 1);
                    // Request 1119 brings back the new comment count, which onActivityResult
                    // reads.
                    startActivityForResult(intent, 1119);
                }
                break;
                case R.id.tv_essay_url: {
                    Intent intent = new Intent(ThemeDetailsActivity.this, HtmlActivity.class);
                    intent.putExtra("link", theme.getLink());
                    startActivity(intent);
                }
                break;
                case R.id.ll_add_picture: {
                    // Each picture takes the strip's id and carries its index under that id.
                    ArrayList<String> urls = new ArrayList<>();
                    // URLs are built in the order of the theme's images, so the tapped picture's
                    // index points at its own URL.
                    for (int i = 0; i < theme.getImages().size(); i++) {
                        urls.add(PICTURE_HOST + theme.getImages().get(i).getPath());
                    }
                    Intent intent = new Intent(ThemeDetailsActivity.this, PhotoActivity.class);
                    intent.putExtra("urls", urls);
                    intent.putExtra("position", (int) view.getTag(R.id.ll_add_picture));
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_details);
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(R.string.app_theme_details);
        // The theme must be read before showTheme, which uses it and its user profile straight
        // away.
        theme = getIntent().getParcelableExtra("theme_details");
        api = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        showTheme();
        // Picture views get the listener in showTheme; only these four fixed views are wired here.
        mAvatar.setOnClickListener(clickListener);
        mTvLike.setOnClickListener(clickListener);
        mTvReply.setOnClickListener(clickListener);
        mTvEssayUrl.setOnClickListener(clickListener);
    }

    private void showTheme() {
        ImageLoader.loadAvatar(this, theme.getUser().getProfile().getAvator(), mAvatar);
        // Sex 0 shows the girl icon, and every other value shows the boy icon.
        mIvSex.setImageResource(theme.getUser().getProfile().getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon);
        mTvName.setText(theme.getUser().getProfile().getNickname());
        mTvIssueDate.setText(theme.getUpdated_at());
        mTvTitle.setText("《" + theme.getTitle() + "》");
        // Content is hidden only when it equals the empty string; a null content keeps the view
        // visible. The link below follows the same rule.
        if (!Objects.equals(theme.getContent(), "")) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(theme.getContent());
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        if (!Objects.equals(theme.getLink(), "")) {
            mTvEssayUrl.setVisibility(View.VISIBLE);
            mTvEssayUrl.setText(theme.getLink());
            // setFlags replaces all of the paint's flags with underline, so anti-aliasing is
            // switched on again on the next line.
            mTvEssayUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvEssayUrl.getPaint().setAntiAlias(true);
        } else {
            mTvEssayUrl.setVisibility(View.GONE);
        }
        // Cleared first so that a repeated call does not add a second set of pictures.
        mLlAddPicture.removeAllViews();
        if (theme.getImages().size() != 0) {
            mLlAddPicture.setVisibility(View.VISIBLE);
            // Each picture is a square of the theme_details_picture_size dimension, with 5 pixel
            // margins on either side.
            int size = getResources().getDimensionPixelSize(R.dimen.theme_details_picture_size);
            for (int i = 0; i < theme.getImages().size(); i++) {
                ImageView picture = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(5, 0, 5, 0);
                picture.setLayoutParams(params);
                ImageLoader.loadAvatarSafe(this, PICTURE_HOST + theme.getImages().get(i).getPath(), picture);
                picture.setId(mLlAddPicture.getId());
                picture.setTag(mLlAddPicture.getId(), i);
                picture.setOnClickListener(clickListener);
                mLlAddPicture.addView(picture);
            }
        } else {
            mLlAddPicture.setVisibility(View.GONE);
        }
        // The reply counter shows the neutral count, the same value the comment result updates.
        mTvLike.setText(String.valueOf(theme.getLike_count()));
        mTvReply.setText(String.valueOf(theme.getNeutral_count()));
    }

    /**
     * Hands the changed theme back to the caller, which reloads its list on RESULT_OK.
     */
    private void markChanged() {
        // Called after every change; setResult keeps only the latest intent, so the caller
        // receives the theme as it stood at the last change.
        Intent data = new Intent();
        data.putExtra("data", theme);
        setResult(RESULT_OK, data);
    }

    /**
     * Likes the theme, or takes the like back, and shows the new count.
     */
    private void setLiked(final boolean liked) {
        // liked picks likeCommunion or unlikeCommunion for the same theme id.
        Subscription subscription = (liked ? api.likeCommunion(theme.getId())
                : api.unlikeCommunion(theme.getId()))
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
                        showMessage(liked ? "点赞成功" : "取消点赞");
                        // Local state changes only after the server accepts: liking a theme with 4
                        // likes stores true and shows 5, and unliking it then shows 4 again.
                        theme.setLikes_count(liked);
                        theme.setLike_count(theme.getLike_count() + (liked ? 1 : -1));
                        mTvLike.setText(String.valueOf(theme.getLike_count()));
                        markChanged();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CommentActivity hands back the theme's new comment count under "_neutral_count".
        if (requestCode == 1119 && resultCode == RESULT_OK) {
            // If the extra is missing, the current count is kept.
            theme.setNeutral_count(data.getIntExtra("_neutral_count", theme.getNeutral_count()));
            mTvReply.setText(String.valueOf(theme.getNeutral_count()));
            markChanged();
        }
    }
}
