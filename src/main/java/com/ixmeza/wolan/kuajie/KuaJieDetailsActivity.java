/*
 * Shows one KuaJie post passed in through the launching intent and lets the viewer vote on it,
 * open its pictures, link, mentioned users and comments. initToolbar reads the post, and
 * refreshViews fills the author, tags, details, pictures, mentions, vote buttons and comment count
 * from the single currentKuaJie object that every later handler reads and updates. One shared
 * click listener routes taps on avatars, pictures, the link, vote buttons and the comment buttons.
 * Votes go through KuaJieApi on an IO thread; on success the local counts and vote state change
 * and the whole screen is redrawn. Comment counts come back through onActivityResult, and any
 * change sets dataChanged so the caller gets RESULT_OK when back or home is pressed.
 */
package com.ixmeza.wolan.kuajie;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.HtmlActivity;
import com.ixmeza.wolan.exchange.VisitorActivity;
import com.ixmeza.wolan.kuajie.api.KuaJieApi;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.kuajie.entity.LikesCount;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KuaJieDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_issue_date)
    TextView mTvIssueDate;

    @BindView(R.id.tv_item_class_title)
    TextView mTvItemClassTitle;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_status)
    TextView mTvStatus;

    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.tv_apply_theme)
    TextView mTvApplyTheme;
    @BindView(R.id.tv_item_class)
    TextView mTvItemClass;
    @BindView(R.id.tv_url)
    TextView mTvUrl;
    @BindView(R.id.tv_input)
    TextView mTvInput;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.ll_picture)
    LinearLayout mLlPicture;
    @BindView(R.id.tv_item_repay)
    TextView mTvItemRepay;

    @BindView(R.id.ll_header)
    LinearLayout mLlHeader;

    @BindView(R.id.tv_message)
    TextView mTvMessage;
    /**
     * Pairing to keep in mind: mTvLike shows the oppose count and sends an oppose vote, while
     * mTvDislike shows the support count and sends a support vote.
     */
    @BindView(R.id.tv_like)
    TextView mTvLike;
    @BindView(R.id.tv_neutrally)
    TextView mTvNeutrally;
    @BindView(R.id.tv_dislike)
    TextView mTvDislike;

    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;

    @BindView(R.id.ll_url)
    LinearLayout mLlUrl;
    @BindView(R.id.ll_repay)
    LinearLayout mLlRepay;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;
    @BindView(R.id.ll_at_friends)
    LinearLayout mLlAtFriends;

    /**
     * The post being shown; read from the intent extra in initToolbar and updated by the vote
     * callbacks, so every bind method must run only after it is set.
     */
    private KuaJie currentKuaJie;
    private KuaJieApi kuaJieApi;
    /**
     * Becomes true after a successful vote or a returned comment count and is never reset;
     * finishWithResult reads it to decide whether to report RESULT_OK.
     */
    private boolean dataChanged;

    /**
     * Y of the most recent ACTION_DOWN on the scroll view; move events compare against this fixed
     * point, not against the previous move.
     */
    private float touchStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kua_jie_details);
        // Binding must come before initToolbar, which uses mAvatar, mScrollView and the other
        // bound views right away.
        ButterKnife.bind(this);
        initToolbar();
    }

    /**
     * One listener serves every clickable view, including image and avatar views created at
     * runtime; those are given their container's id so they reach the ll_picture or ll_header case
     * and carry their data in a tag keyed by that id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar:
                    Intent intent = new Intent(KuaJieDetailsActivity.this, UserProfileActivity.class);
                    intent.putExtra("user_id", currentKuaJie.getUser_id());
                    startActivity(intent);
                    break;
                case R.id.ll_picture:
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < currentKuaJie.getImages().size(); i++) {
                        // Builds full URLs with the same fixed media base URL that addPictureViews
                        // uses to load the images, so index i here matches the tapped view's
                        // index.
                        urls.add("http://media.example/picture/" + currentKuaJie.getImages().get(i).getPath());
                    }
                    Intent photoIntent = new Intent(KuaJieDetailsActivity.this, PhotoActivity.class);
                    // The tag is the int index set in addPictureViews; PhotoActivity opens at that
                    // position in the urls list.
                    photoIntent.putExtra("position", (int) v.getTag(R.id.ll_picture));
                    photoIntent.putExtra("urls", urls);
                    startActivity(photoIntent);
                    break;
                case R.id.tv_url:
                    openLink();
                    break;
                case R.id.ll_header:
                    // Avatars carry the mentioned user's id as a long tag and the more indicator
                    // carries -1L; tapping the indicator takes the else branch and passes the
                    // whole mentions list instead of one user.
                    long toUserId = (long) v.getTag(R.id.ll_header);
                    if (toUserId != -1) {
                        Intent profileIntent = new Intent(KuaJieDetailsActivity.this, UserProfileActivity.class);
                        profileIntent.putExtra("user_id", (long) v.getTag(R.id.ll_header));
                        startActivity(profileIntent);
                    } else {
                        Intent visitorIntent = new Intent(KuaJieDetailsActivity.this, VisitorActivity.class);
                        visitorIntent.putParcelableArrayListExtra("kua_jia_ats", (ArrayList<? extends Parcelable>) currentKuaJie.getAts());
                        startActivity(visitorIntent);
                    }
                    break;
                case R.id.tv_message:
                    // checkAuditStatus shows a message and returns true for a rejected or
                    // under-review post, so comments open only for other status values.
                    if (!checkAuditStatus()) {
                        openCommentPage();
                    }
                    break;
                case R.id.tv_dislike:
                    supportKuaJie(currentKuaJie.getId());
                    break;
                case R.id.tv_neutrally:
                    neutralKuaJie(currentKuaJie.getId());
                    break;
                case R.id.tv_like:
                    opposeKuaJie(currentKuaJie.getId());
                    break;
                // btn_right is the toolbar button set up in initToolbar; it opens comments through
                // the same audit check as tv_message.
                case R.id.btn_right:
                    if (!checkAuditStatus()) {
                        openCommentPage();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(R.string.kuajie);

        // The client must exist before any vote button can be tapped, since the vote methods call
        // it directly.
        kuaJieApi = RetrofitClient.getRetrofit().create(KuaJieApi.class);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.talklist_icon);
        rightButton.setOnClickListener(clickListener);

        mAvatar.setOnClickListener(clickListener);

        // The extra must be present: the log call below dereferences the post's user and profile
        // at once, and refreshViews dereferences the post throughout.
        currentKuaJie = getIntent().getParcelableExtra("kuajie_details");
        LogUtils.debug(className, "username=======>", currentKuaJie.getUser().getEmail() + currentKuaJie.getUser().getProfile().getAvator() + "Investment ====>" +
                currentKuaJie.getInvestment());

        refreshViews();

        // Hides the header while the finger moves up from its touch-down point and shows it again
        // when it moves below that point or lifts; e.g. down at y=500, a move at y=420 hides it, a
        // later move at y=520 shows it again.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        LogUtils.debug(className, "y", touchStartY + "");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.debug(className, "y", touchStartY + "motionAction" + event.getY());
                        if (touchStartY > event.getY()) {
                            // The visibility checks keep the animation from restarting on every
                            // move event once the header is already in the target state.
                            if (mRlHeader.getVisibility() != View.GONE) {
                                Animation topOut = AnimationUtils.loadAnimation(KuaJieDetailsActivity.this, R.anim.top_out);
                                topOut.setDuration(1500);
                                mRlHeader.setAnimation(topOut);
                                mRlHeader.setVisibility(View.GONE);
                            }
                        } else {
                            if (mRlHeader.getVisibility() != View.VISIBLE) {
                                Animation topIn = AnimationUtils.loadAnimation(KuaJieDetailsActivity.this, R.anim.top_in);
                                topIn.setDuration(1500);
                                mRlHeader.setAnimation(topIn);
                                mRlHeader.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // On release the header always comes back, so it is never left hidden after a
                    // scroll gesture ends.
                    case MotionEvent.ACTION_UP:
                        if (mRlHeader.getVisibility() != View.VISIBLE) {
                            Animation topIn = AnimationUtils.loadAnimation(KuaJieDetailsActivity.this, R.anim.top_in);
                            topIn.setDuration(1500);
                            mRlHeader.setAnimation(topIn);
                            mRlHeader.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the NestedScrollView still
                // scrolls normally.
                return false;
            }
        });
    }

    /**
     * Redraws the whole screen from currentKuaJie; the vote callbacks call it again after changing
     * the post, so each helper must tolerate repeated runs, which is why the picture and mention
     * helpers clear their containers first.
     */
    private void refreshViews() {
        mTvTitle.setText(currentKuaJie.getTitle());
        mTvIssueDate.setText(currentKuaJie.getUpdated_at());

        bindUserInfo();

        bindTypeAndStatus();

        bindAuditState();

        bindDetails();

        // Order matters: bindGrayButtons resets all three vote icons to gray, then bindLikeButtons
        // colors the one matching the user's own vote; swapping them would erase the highlight.
        bindGrayButtons();

        bindLikeButtons();

        bindCommentCount();

        // An empty image list hides the picture row; otherwise bindPictures sizes the images by
        // their count.
        if (currentKuaJie.getImages().size() != 0) {
            bindPictures();
        } else {
            mLlPicture.setVisibility(View.GONE);
        }

        // Each counter is written to the same view whose click sends that kind of vote: oppose on
        // mTvLike, support on mTvDislike, partake on mTvNeutrally.
        mTvLike.setText(String.valueOf(currentKuaJie.getOppose_count()));
        mTvLike.setOnClickListener(clickListener);

        mTvDislike.setText(String.valueOf(currentKuaJie.getSupport_count()));
        mTvDislike.setOnClickListener(clickListener);

        mTvNeutrally.setText(String.valueOf(currentKuaJie.getPartake_count()));
        mTvNeutrally.setOnClickListener(clickListener);
    }

    /**
     * Fills the detail section: theme line, hobby titles, link row, colored price labels, content,
     * progress, mentions and milestone row. Rows with empty data are hidden, except the theme
     * line, which this method only ever makes visible.
     */
    private void bindDetails() {
        if (currentKuaJie.getKuaJieBanner() != null && !Objects.equals(currentKuaJie.getKuaJieBanner().getTitle(), "")) {
            mTvApplyTheme.setVisibility(View.VISIBLE);
            mTvApplyTheme.setText(getString(R.string.app_apply_theme_dot) + currentKuaJie.getKuaJieBanner().getTitle());
        }

        StringBuilder sb = new StringBuilder();
        // Joins hobby titles with '+' and no trailing separator; e.g. titles A, B, C give A+B+C, a
        // single title gives just that title, and an empty list gives an empty string.
        for (int i = 0; i < currentKuaJie.getHobbies().size(); i++) {
            if (i == currentKuaJie.getHobbies().size() - 1) {
                sb.append(currentKuaJie.getHobbies().get(i).getTitle());
            } else {
                sb.append(currentKuaJie.getHobbies().get(i).getTitle()).append("+");
            }
        }
        mTvItemClass.setText(String.valueOf(sb));

        if (!Objects.equals(currentKuaJie.getLink(), "")) {
            mLlUrl.setVisibility(View.VISIBLE);
            mTvUrl.setText(currentKuaJie.getLink());
            mTvUrl.setOnClickListener(clickListener);
            // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to
            // be switched back on in the next line.
            mTvUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvUrl.getPaint().setAntiAlias(true);
        } else {
            mLlUrl.setVisibility(View.GONE);
        }

        SpannableStringBuilder inputBuilder = new SpannableStringBuilder(getString(R.string.app_input_price));
        // The color span covers only the label text; SPAN_EXCLUSIVE_EXCLUSIVE does not grow at its
        // end, so the amount and unit appended next keep the default text color.
        ForegroundColorSpan inputColorSpan = new ForegroundColorSpan(0xFF238FFF);
        inputBuilder.setSpan(inputColorSpan, 0, inputBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputBuilder.append(currentKuaJie.getInvestment() + "元");
        mTvInput.setText(inputBuilder);

        // Same pattern for the price: colored label, then the amount with the same unit suffix in
        // the default color.
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder(getString(R.string.app_price));
        ForegroundColorSpan priceColorSpan = new ForegroundColorSpan(0xFF238FFF);
        priceBuilder.setSpan(priceColorSpan, 0, priceBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceBuilder.append(currentKuaJie.getPrice() + "元");
        mTvPrice.setText(priceBuilder);

        mTvContent.setText(currentKuaJie.getContent());
        mTvProgress.setText(currentKuaJie.getSchedule());

        LogUtils.debug(className, "mKuaJie.getAts()", currentKuaJie.getAts().size() + "");
        // The mention row is filled only when there is at least one mentioned user; otherwise it
        // is hidden.
        if (currentKuaJie.getAts().size() != 0) {
            bindAtFriends();
        } else {
            mLlAtFriends.setVisibility(View.GONE);
        }
        if (!Objects.equals(currentKuaJie.getMilestone(), "")) {
            mLlRepay.setVisibility(View.VISIBLE);
            mTvItemRepay.setText(currentKuaJie.getMilestone());
        } else {
            mLlRepay.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the icon of the vote already cast, read from the first likes entry and only when that
     * entry belongs to the current user: type -1 marks mTvLike, 0 marks mTvNeutrally, 1 marks
     * mTvDislike. Any other type, or another user's entry, leaves the gray icons set by
     * bindGrayButtons.
     */
    private void bindLikeButtons() {
        // 表态按钮
        if (currentKuaJie.getLikes_count().size() != 0) {
            if (currentKuaJie.getLikes_count() != null) {
                if (currentKuaJie.getLikes_count().get(0).getUser_id() == WolanApplication.getCurrentUser().getId()) {
                    LogUtils.debug(className, "Type", "Title---->" + currentKuaJie.getTitle() + "===" + currentKuaJie.getLikes_count().get(0).getType());
                    if (currentKuaJie.getLikes_count().get(0).getType() == -1) {
                        Drawable drawable = ContextCompat.getDrawable(KuaJieDetailsActivity.this, R.drawable.dissent_button);
                        // setCompoundDrawables needs bounds set on the drawable, so each icon is
                        // sized to its own minimum width and height first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvLike.setCompoundDrawables(drawable, null, null, null);
                    }
                    if (currentKuaJie.getLikes_count().get(0).getType() == 0) {
                        Drawable drawableNo = ContextCompat.getDrawable(KuaJieDetailsActivity.this, R.drawable.none_button);
                        drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(), drawableNo.getMinimumHeight());
                        mTvNeutrally.setCompoundDrawables(drawableNo, null, null, null);
                    }
                    if (currentKuaJie.getLikes_count().get(0).getType() == 1) {
                        Drawable drawableAgree = ContextCompat.getDrawable(KuaJieDetailsActivity.this, R.drawable.agree_button);
                        drawableAgree.setBounds(0, 0, drawableAgree.getMinimumWidth(), drawableAgree.getMinimumHeight());
                        mTvDislike.setCompoundDrawables(drawableAgree, null, null, null);
                    }
                }
            }
        }


    }

    /**
     * Two tags: a post with no banner id gets the red own-kuajie tag and one with a banner id the
     * blue relevance tag; state 0 shows the red incomplete tag and any other state the green
     * complete tag.
     */
    private void bindTypeAndStatus() {
        if (currentKuaJie.getBanner_id() == null) {
            mTvType.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_red));
            mTvType.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTvType.setText(R.string.app_my_kuajie);
        } else {
            mTvType.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_blue));
            mTvType.setTextColor(ContextCompat.getColor(this, R.color.url_color));
            mTvType.setText(R.string.app_relevance);
        }

        if (currentKuaJie.getState() == 0) {
            mTvStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_red));
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTvStatus.setText(R.string.app_incomplete);
        } else {
            mTvStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_green));
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
            mTvStatus.setText(R.string.app_complete);
        }
    }

    /**
     * Shows the audit label only to the post's author, with status -1, 1 and 0 each getting their
     * own text, background and color. For other viewers the label keeps the visibility the layout
     * gives it, and other status values leave its text unchanged.
     */
    private void bindAuditState() {
        if (Objects.equals(currentKuaJie.getUser().getId(), WolanApplication.getCurrentUser().getId())) {
            mTvState.setVisibility(View.VISIBLE);
            if (currentKuaJie.getStatus() == -1) {
                mTvState.setText("驳回");
                mTvState.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_gray));
                mTvState.setTextColor(ContextCompat.getColor(this, R.color.gray));
            } else if (currentKuaJie.getStatus() == 1) {
                mTvState.setText("已通过");
                mTvState.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_green));
                mTvState.setTextColor(ContextCompat.getColor(this, R.color.green));
            } else if (currentKuaJie.getStatus() == 0) {
                mTvState.setText("审核中");
                mTvState.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_red));
                mTvState.setTextColor(ContextCompat.getColor(this, R.color.red));
            }
        }
    }

    /**
     * Resets all three vote icons to their gray versions so a redraw never keeps a highlight from
     * an earlier state; all three take their bounds from the dissent drawable's minimum size.
     */
    private void bindGrayButtons() {
        Drawable disLikeDisable = ContextCompat.getDrawable(KuaJieDetailsActivity.this, R.drawable.dissent_gray_button);
        disLikeDisable.setBounds(0, 0, disLikeDisable.getMinimumWidth(), disLikeDisable.getMinimumHeight());
        mTvLike.setCompoundDrawables(disLikeDisable, null, null, null);

        Drawable neutralDisable = ContextCompat.getDrawable(KuaJieDetailsActivity.this, R.drawable.none_gray_button);
        neutralDisable.setBounds(0, 0, disLikeDisable.getMinimumWidth(), disLikeDisable.getMinimumHeight());
        mTvNeutrally.setCompoundDrawables(neutralDisable, null, null, null);

        Drawable agreeDisable = ContextCompat.getDrawable(KuaJieDetailsActivity.this, R.drawable.agree_gray_button);
        agreeDisable.setBounds(0, 0, disLikeDisable.getMinimumWidth(), disLikeDisable.getMinimumHeight());
        mTvDislike.setCompoundDrawables(agreeDisable, null, null, null);

    }

    /**
     * Also called on its own from onActivityResult, so the count can change without redrawing the
     * whole screen.
     */
    private void bindCommentCount() {
        mTvMessage.setText(String.valueOf(currentKuaJie.getComment_count()));
        mTvMessage.setOnClickListener(clickListener);
    }

    /**
     * Picks one size per image count from the screen width, then lays out every image with it.
     * With 40dp reserved on a 1080px-wide 3x screen (120px): one image is wrap-content wide and
     * 540px tall; two are 480 by 360; three are 320 and four 240 wide, both 100dp (300px) tall.
     * Counts above four match no case and add no views.
     */
    private void bindPictures() {
        mLlPicture.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        switch (currentKuaJie.getImages().size()) {
            case 1://height is half the width
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dm.widthPixels / 2);
                addPictureViews(params1);
                break;
            case 2://height is the width/3
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((dm.widthPixels - DensityUtil.dp2px(KuaJieDetailsActivity.this, 40)) / 2, dm.widthPixels / 3);
                // setMargins takes raw pixels, unlike the widths and heights above, which go
                // through dp2px.
                params2.setMargins(0, 0, 10, 0);
                addPictureViews(params2);
                break;
            case 3://height is 100dp
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((dm.widthPixels - DensityUtil.dp2px(KuaJieDetailsActivity.this, 40)) / 3, DensityUtil.dp2px(KuaJieDetailsActivity.this, 100));
                params3.setMargins(0, 0, 10, 0);
                addPictureViews(params3);
                break;
            case 4://height is 100dp
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((dm.widthPixels - DensityUtil.dp2px(KuaJieDetailsActivity.this, 40)) / 4, DensityUtil.dp2px(KuaJieDetailsActivity.this, 100));
                params4.setMargins(0, 0, 5, 0);
                addPictureViews(params4);
                break;
        }
    }

    /**
     * Clears the container first so repeated refreshViews calls do not stack duplicate images.
     * Each image gets the container's id and its index as a tag under that id, which is how
     * clickListener's ll_picture case knows a picture was tapped and which one; all images share
     * one params object.
     */
    private void addPictureViews(LinearLayout.LayoutParams params) {
        mLlPicture.removeAllViews();
        for (int i = 0; i < currentKuaJie.getImages().size(); i++) {
            ImageView imageView = new ImageView(KuaJieDetailsActivity.this);
            imageView.setLayoutParams(params);
            ImageLoader.loadUrl(this, "http://media.example/picture/" + currentKuaJie.getImages().get(i).getPath(), imageView);
            imageView.setId(mLlPicture.getId());
            imageView.setTag(mLlPicture.getId(), i);
            imageView.setOnClickListener(clickListener);
            mLlPicture.addView(imageView);
        }
    }

    /**
     * Shows at most five mention avatars followed by a more indicator; e.g. seven mentions give
     * avatars for indexes 0 to 4, then at index 5 the indicator is added and the loop stops, while
     * exactly five mentions give five avatars and no indicator.
     */
    private void bindAtFriends() {
        mLlAtFriends.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(KuaJieDetailsActivity.this, 30), DensityUtil.dp2px(KuaJieDetailsActivity.this, 30));
        params.setMargins(0, 0, 8, 0);

        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moreParams.setMargins(0, 20, 8, 0);
        moreParams.gravity = Gravity.BOTTOM;

        // Clearing first keeps repeated refreshes from duplicating avatars.
        mLlHeader.removeAllViews();
        for (int i = 0; i < currentKuaJie.getAts().size(); i++) {
            if (i < 5) {
                addAtFriendAvatar(params, i);
            } else {
                addMoreIndicator(moreParams, i);
                break;
            }
        }
    }

    /**
     * The avatar reuses mLlHeader's id so taps reach the ll_header case, and its tag under that id
     * is the mentioned user's id, read back there as a long to open that profile.
     */
    private void addAtFriendAvatar(LinearLayout.LayoutParams params, int i) {
        CircleImageView circleImageView = new CircleImageView(KuaJieDetailsActivity.this);
        ImageLoader.loadAvatar(this, currentKuaJie.getAts().get(i).getProfile().getAvator(), circleImageView);
        circleImageView.setId(mLlHeader.getId());
        circleImageView.setTag(mLlHeader.getId(), currentKuaJie.getAts().get(i).getId());
        circleImageView.setOnClickListener(clickListener);
        circleImageView.setLayoutParams(params);
        mLlHeader.addView(circleImageView);

    }

    /**
     * The -1L tag set below is the marker clickListener checks for; tapping this text opens the
     * visitor list with every mention instead of one profile.
     */
    private void addMoreIndicator(LinearLayout.LayoutParams params, int i) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.app_dot_more));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF9B9B9B);
        builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(KuaJieDetailsActivity.this);
        textView.setText(builder);
        textView.setLayoutParams(params);
        textView.setClickable(true);
        textView.setId(mLlHeader.getId());
        textView.setTag(mLlHeader.getId(), -1L);
        textView.setOnClickListener(clickListener);

        mLlHeader.addView(textView);
    }

    /**
     * Replaces the post's likes list with a single entry for the current user and the given type,
     * so bindLikeButtons highlights that vote and handleExistingLike blocks any further vote on
     * this screen. Returns the same object it was given.
     */
    private KuaJie setLikeState(int type, KuaJie kuaJie) {
        List<LikesCount> likes_count = new ArrayList<>();
        LikesCount likesCount = new LikesCount();
        likesCount.setType(type);
        likesCount.setUser_id(WolanApplication.getCurrentUser().getId());
        likes_count.add(likesCount);
        kuaJie.setLikes_count(likes_count);
        return kuaJie;
    }

    /**
     * Returns true after showing a message when the viewer is the post's author; every vote method
     * stops on true.
     */
    private boolean rejectOwnKuaJie(KuaJie kuaJie) {
        if (Objects.equals(kuaJie.getUser().getId(), WolanApplication.getCurrentUser().getId())) {
            showMessage("不能对自己操作");
            return true;
        }
        return false;
    }

    /**
     * Returns true when the likes list has any entry, whoever it belongs to, showing a message for
     * types -1, 0 and 1; an entry of another type still blocks the vote, just with no message.
     */
    private boolean handleExistingLike(KuaJie kuaJie) {
        int size = kuaJie.getLikes_count().size();
        if (size != 0) {
            if (kuaJie.getLikes_count().get(0).getType() == -1) {
                showMessage("你已反对");
            } else if (kuaJie.getLikes_count().get(0).getType() == 0) {
                showMessage("你已有意向");
            } else if (kuaJie.getLikes_count().get(0).getType() == 1) {
                showMessage("你已支持");
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a support vote after the own-post and existing-vote checks. The request runs on the IO
     * scheduler and delivers on the main thread, so onNext can touch views directly; the
     * subscription goes into the base activity's subscriptions collection.
     */
    private void supportKuaJie(int id) {
        if (rejectOwnKuaJie(currentKuaJie) || handleExistingLike(currentKuaJie)) return;
        Subscription subscription = kuaJieApi.supportEvent(id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> supportResult) {
                        // When handleResponse returns true the local post stays untouched;
                        // otherwise the support count rises by one, the vote is stored as type 1
                        // and the screen redrawn, e.g. a count of 4 shows 5 and mTvDislike turns
                        // to the agree icon.
                        if (handleResponse(supportResult)) return;
                        currentKuaJie.setSupport_count(currentKuaJie.getSupport_count() + 1);
                        currentKuaJie = setLikeState(1, currentKuaJie);
                        refreshViews();
                        showMessage("支持成功");
                        dataChanged = true;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Same flow as supportKuaJie for an oppose vote: the oppose count rises by one and the stored
     * vote type is -1, which bindLikeButtons shows on mTvLike.
     */
    private void opposeKuaJie(int id) {
        if (rejectOwnKuaJie(currentKuaJie) || handleExistingLike(currentKuaJie)) return;
        Subscription subscription = kuaJieApi.opposeEvent(id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> opposeResult) {
                        if (handleResponse(opposeResult)) return;
                        currentKuaJie.setOppose_count(currentKuaJie.getOppose_count() + 1);
                        currentKuaJie = setLikeState(-1, currentKuaJie);
                        refreshViews();
                        showMessage("反对成功");
                        dataChanged = true;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Same flow again through the join endpoint: the partake count rises by one and the stored
     * vote type is 0, shown on mTvNeutrally.
     */
    private void neutralKuaJie(int id) {
        if (rejectOwnKuaJie(currentKuaJie) || handleExistingLike(currentKuaJie)) return;
        Subscription subscription = kuaJieApi.joinEvent(id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> partakeResult) {
                        if (handleResponse(partakeResult)) return;
                        currentKuaJie.setPartake_count(currentKuaJie.getPartake_count() + 1);
                        currentKuaJie = setLikeState(0, currentKuaJie);
                        refreshViews();
                        showMessage("有意向成功");
                        dataChanged = true;
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Profile sex 0 shows the girl icon; any other value shows the boy icon.
     */
    private void bindUserInfo() {
        ImageLoader.loadAvatar(this, currentKuaJie.getUser().getProfile().getAvator(), mAvatar);
        mIvSex.setImageResource(currentKuaJie.getUser().getProfile().getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon);
        mTvNickname.setText(currentKuaJie.getUser().getProfile().getNickname());
    }

    /**
     * Returns true, after a message, for status -1 or 0 and false for any other status; callers
     * open comments only on false.
     */
    private boolean checkAuditStatus() {
        switch (currentKuaJie.getStatus()) {
            case -1:
                showMessage("跨界审核被驳回");
                break;
            case 0:
                showMessage("跨界审核中");
                break;
            default:
                return false;
        }
        return true;
    }

    private void openLink() {
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("link", currentKuaJie.getLink());
        startActivity(intent);
    }

    /**
     * Passes the whole post and type 0 to CommentActivity; request code 1113 must match the check
     * in onActivityResult for the returned comment count to be applied.
     */
    private void openCommentPage() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("exchangeComment", currentKuaJie);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 1113);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1113) {
            currentKuaJie.setComment_count(data.getIntExtra("_neutral_count", 0));
            LogUtils.debug(className, "Comment_count", data.getIntExtra("_neutral_count", 0) + "");
            bindCommentCount();
            dataChanged = true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result before the superclass handles the key, so the caller sees RESULT_OK
        // if anything changed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button reports the result the same way before the superclass handles
        // the item.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets RESULT_OK with an empty intent only when dataChanged is true; otherwise no result is
     * set and the caller gets the default. It does not finish the activity itself.
     */
    private void finishWithResult() {
        if (dataChanged) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
    }
}
