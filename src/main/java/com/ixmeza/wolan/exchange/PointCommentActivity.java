/*
 * Shows the comments on one theme point split across three CommentFragment pages (support 1,
 * neutral 0, oppose -1), under a TabLayout whose tab labels are the per-stance counts, and lets
 * the user post a new stance comment or reply to another user. initToolbar reads the ThemeAndPoint
 * and the initial type from the Intent, then builds the fragments, tabs and listeners. The send
 * button dispatches on inputMode to sendComment or sendReply, and each successful response is
 * pushed into the matching fragment. Counts changed here or reported by fragments set dataChanged,
 * and on back or home the updated ThemeAndPoint is returned as the activity result.
 */
package com.ixmeza.wolan.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.common.PageAdapter;
import com.ixmeza.wolan.exchange.api.ExchangeCommentApi;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.entity.BackCommentCallback;
import com.ixmeza.wolan.exchange.entity.BackCommentCountCallback;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.kuajie.entity.Comment;
import com.ixmeza.wolan.kuajie.entity.Reply;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.util.LogUtils;

import java.util.HashMap;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointCommentActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.btn_send)
    Button mBtnSend;

    @BindView(R.id.et_input_content)
    EditText mEtInputContent;

    @BindView(R.id.ll_comment)
    RelativeLayout mLlComment;

    @BindView(R.id.fragment)
    FrameLayout mFragment;

    @BindView(R.id.rg_choose_item)
    RadioGroup mRgChooseItem;

    @BindView(R.id.tv_right)
    TextView mTvRight;

    /**
     * Indexed 0..2 in the same order as tabTypes and the tabs; every cast to CommentFragment
     * relies on initToolbar filling this array with CommentFragment instances.
     */
    private Fragment[] fragments;
    /**
     * Maps tab/fragment index to stance type; initToolbar replaces it with {1, 0, -1}, so before
     * that every entry is 0.
     */
    int tabTypes[] = new int[3];

    private ThemeAndPoint themeAndPoint;
    private ExchangeApi commentApi;
    private ExchangeCommentApi replyApi;
    /**
     * position is the list position a fragment reports for the reply target and is forwarded to
     * addComment; inputMode selects the send path: -1 for a new comment, 1 for a reply, and any
     * other value (0 until one is chosen) makes send do nothing after the length checks.
     */
    private int position, inputMode;
    /**
     * -2 means no type; initialType comes from the "type" extra, and toItemId is the id of the
     * comment being replied to, used as the reply request's path argument.
     */
    private int initialType = -2, toItemId;
    /**
     * the type of the tab to show
     **/
    private int selectedType = -2, chosenType = -2;
    /**
     * Reply recipient set by setReplyTarget; inputMode becomes 1 only there, so sendReply always
     * has a recipient to read.
     */
    private UserBean toUser;
    /**
     * Gate for saveResult: set by any posted comment or reply and by non-zero counts reported from
     * a fragment.
     */
    private boolean dataChanged;
    /**
     * Reused across replies; each send overwrites both keys it puts.
     */
    HashMap<String, Object> replyParams = new HashMap<>();

    /**
     * Registers two callbacks on the fragment at index: reply requests go to setReplyTarget, and
     * count reports overwrite the stored count and the tab text.
     */
    private void bindFragmentCallbacks(int index) {
        ((CommentFragment) fragments[index]).setCommentActionHandler(
                new BackCommentCallback() {
                    @Override
                    public void setBackComment(
                            UserBean to_user, int position, int item, int inputMode) {
                        setReplyTarget(to_user, position, item, inputMode);
                    }
                });
        ((CommentFragment) fragments[index]).setCommentCountListener(
                new BackCommentCountCallback() {
                    @Override
                    public void setBackCommentCount(
                            int support_count, int neutral_count, int oppose_count) {
                        LogUtils.debug(className, "support", support_count
                                + "neutral---->" + neutral_count
                                + "oppose----->" + oppose_count);
                        // Only the first non-zero count among support, neutral and oppose is
                        // applied; for example (0, 5, 2) sets neutral to 5 and relabels tab 1
                        // only, while all zeros change nothing.
                        if (support_count != 0) {
                            themeAndPoint.setSupport_count(support_count);
                            mTabLayout.getTabAt(0).setText(String.valueOf(
                                    themeAndPoint.getSupport_count()));
                            dataChanged = true;
                        } else if (neutral_count != 0) {
                            themeAndPoint.setNeutral_count(neutral_count);
                            mTabLayout.getTabAt(1).setText(String.valueOf(
                                    themeAndPoint.getNeutral_count()));
                            dataChanged = true;
                        } else if (oppose_count != 0) {
                            themeAndPoint.setOppose_count(oppose_count);
                            mTabLayout.getTabAt(2).setText(String.valueOf(
                                    themeAndPoint.getOppose_count()));
                            dataChanged = true;
                        }

                    }
                });
    }

    /**
     * Routes a newly created comment to the fragment for chosenType (1 to index 0, 0 to index 1,
     * -1 to index 2); -2 or any other value adds nothing.
     */
    private void refreshFragment(ObjectResponse<Comment> response) {
        LogUtils.debug(className, "refresh", chosenType + "");
        switch (chosenType) {
            // 赞同
            case 1:
                ((CommentFragment) fragments[0]).addComment(response.getData(), null, position, chosenType);
                break;
            // 中立
            case 0:
                ((CommentFragment) fragments[1]).addComment(
                        response.getData(), null, position, chosenType);
                break;
            // 不赞同
            case -1:
                ((CommentFragment) fragments[2]).addComment(
                        response.getData(), null, position, chosenType);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the fragment by selectedType, the stance of the tab currently shown, and passes the
     * reply with a null comment.
     */
    private void refreshReplyFragment(ObjectResponse<Reply> response) {
        switch (selectedType) {
            // 赞同
            case 1:
                ((CommentFragment) fragments[0]).addComment(
                        null, response.getData(), position, chosenType);
                break;
            // 中立
            case 0:
                ((CommentFragment) fragments[1]).addComment(
                        null, response.getData(), position, chosenType);
                break;
            // 不赞同
            case -1:
                ((CommentFragment) fragments[2]).addComment(
                        null, response.getData(), position, chosenType);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the target first, then compares user ids with Objects.equals; for another user it
     * opens the input panel without the stance radio group, switches to reply mode and uses the
     * nickname as hint. Replying to oneself only shows a message, leaving inputMode as it was even
     * though the target fields were overwritten.
     */
    private void setReplyTarget(UserBean to_user, int index, int item, int inputMode) {
        toUser = to_user;
        position = index;
        toItemId = item;
        LogUtils.debug(className, "to_user", toUser + "position---->"
                + position + "to_item----->" + toItemId);
        if (!Objects.equals(toUser.getId(),
                WolanApplication.getCurrentUser().getId())) {
            mLlComment.setVisibility(View.VISIBLE);
            mRgChooseItem.setVisibility(View.GONE);
            this.inputMode = 1;

            mEtInputContent.setText("");
            mEtInputContent.setHint(toUser.getProfile().getNickname());
        } else {
            showMessage("不能回复自己");
        }
    }


    /**
     * Finds the index of the selected tab by identity against tabs 0..2, sets selectedType from
     * tabTypes and pages the ViewPager to match; unselect and reselect are ignored.
     */
    @NonNull
    private TabLayout.OnTabSelectedListener createTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == mTabLayout.getTabAt(0)) {
                    selectedType = tabTypes[0];
                    mViewPager.setCurrentItem(0);
                } else if (tab == mTabLayout.getTabAt(1)) {
                    selectedType = tabTypes[1];
                    mViewPager.setCurrentItem(1);
                } else if (tab == mTabLayout.getTabAt(2)) {
                    selectedType = tabTypes[2];
                    mViewPager.setCurrentItem(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    //选择初始tab
    private void selectInitialTab() {
        // Maps initialType to a tab index, sets selectedType, tells that fragment its type and
        // selects the tab, which also runs the tab listener added just before; -2 or any other
        // value leaves everything unchanged.
        switch (initialType) {
            // 赞同
            case 1:
                selectedType = tabTypes[0];
                ((CommentFragment) fragments[0]).setType(tabTypes[0]);
                mTabLayout.getTabAt(0).select();
                break;

            // 中立
            case 0:
                selectedType = tabTypes[1];
                ((CommentFragment) fragments[1]).setType(tabTypes[1]);
                mTabLayout.getTabAt(1).select();
                break;

            // 不赞同
            case -1:
                selectedType = tabTypes[2];
                ((CommentFragment) fragments[2]).setType(tabTypes[2]);
                mTabLayout.getTabAt(2).select();
                break;

            default:
                break;

        }
    }

    /**
     * Opens the input panel together with the radio group so a stance can be chosen for a new
     * comment.
     */
    private void showChooseItems() {
        mLlComment.setVisibility(View.VISIBLE);
        mRgChooseItem.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one to the local count for chosenType and relabels its tab, for example support 4
     * becomes 5 on tab 0; the server is not queried again.
     */
    private void updateTabCount() {
        switch (chosenType) {
            // 赞同
            case 1:
                themeAndPoint.setSupport_count(
                        themeAndPoint.getSupport_count() + 1);
                mTabLayout.getTabAt(0).setText(String.valueOf(
                        themeAndPoint.getSupport_count()));
                break;

            // 中立
            case 0:
                themeAndPoint.setNeutral_count(
                        themeAndPoint.getNeutral_count() + 1);
                mTabLayout.getTabAt(1).setText(String.valueOf(
                        themeAndPoint.getNeutral_count()));
                break;

            // 不赞同
            case -1:
                themeAndPoint.setOppose_count(
                        themeAndPoint.getOppose_count() + 1);
                mTabLayout.getTabAt(2).setText(String.valueOf(
                        themeAndPoint.getOppose_count()));
                break;
            default:
                break;
        }
    }


    /**
     * The result is set only when something changed, so the caller otherwise gets the default
     * result.
     */
    private void saveResult() {
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("data", themeAndPoint);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * The layout must be set and the views bound before initToolbar, which uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_comment);
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Required: its id and counts are read a few lines below.
        themeAndPoint = getIntent().getParcelableExtra("theme_and_point");
        // Defaults to -2 when the extra is absent, so no initial tab is chosen by
        // selectInitialTab.
        initialType = getIntent().getIntExtra("type", -2);
        commentApi = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        replyApi = RetrofitClient.getRetrofit().create(ExchangeCommentApi.class);
        mTvRight.setOnClickListener(clickListener);
        mBtnSend.setOnClickListener(clickListener);

        // Tab labels are the three counts as text, in the order of tabTypes.
        String[] tabTitles = new String[]{
                String.valueOf(themeAndPoint.getSupport_count()),
                String.valueOf(themeAndPoint.getNeutral_count()),
                String.valueOf(themeAndPoint.getOppose_count())};

        int tabIcons[] = new int[]{
                R.drawable.happy_icon,
                R.drawable.none_message_icon,
                R.drawable.bad_icon};

        fragments = new Fragment[]{
                new CommentFragment(), new CommentFragment(), new CommentFragment()};
        // Assigned before the loop because each fragment's arguments take their stance from it.
        tabTypes = new int[]{1, 0, -1};

        for (int j = 0; j < fragments.length; j++) {
            Bundle bundle = new Bundle();
            // Each fragment receives its stance as "TYPE" and the point id as "ID".
            bundle.putInt("TYPE", tabTypes[j]);
            bundle.putInt("ID", themeAndPoint.getId());
            fragments[j].setArguments(bundle);
        }

        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(), fragments, tabTitles);

        mViewPager.setAdapter(pageAdapter);
        // With three pages and a limit of 3, all pages stay attached, so the fragment instances
        // holding the callbacks remain in use.
        mViewPager.setOffscreenPageLimit(3);

        for (int i = 0; i < tabTitles.length; i++) {
            // Each tab uses the custom tab layout with the stance icon and the count text.
            TabLayout.Tab tab = mTabLayout.newTab()
                    .setCustomView(R.layout.tablayout_tab)
                    .setIcon(tabIcons[i]).setText(tabTitles[i]);
            mTabLayout.addTab(tab);
        }

        mTabLayout.addOnTabSelectedListener(createTabSelectedListener());

        // Swiping pages selects the matching tab, which in turn updates selectedType through the
        // tab listener.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // Runs only after the tabs and the tab listener exist.
        selectInitialTab();

        bindFragmentCallbacks(0);
        bindFragmentCallbacks(1);
        bindFragmentCallbacks(2);
    }

    /**
     * Handles the send button and the right toolbar text.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send:
                    // Rejects empty text, then text shorter than two characters: "a" is refused,
                    // "ab" is accepted.
                    if (TextUtils.isEmpty(mEtInputContent.getText())) {
                        showMessage("请输入留言内容");
                        return;
                    }
                    if (mEtInputContent.getText().length() < 2) {
                        showMessage("内容过短");
                        return;
                    }
                    switch (inputMode) {
                        case -1:
                            // A new comment needs a stance from the radio group.
                            if (chosenType == -2) {
                                showMessage("请选择你的意见");
                                return;
                            }
                            sendComment(themeAndPoint.getId());
                            break;

                        case 1:
                            sendReply();
                            break;

                        default:
                            break;

                    }
                    break;

                // Switches to new-comment mode: shows the radio group, clears the text and
                // restores the comment hint.
                case R.id.tv_right:
                    showChooseItems();
                    mEtInputContent.setText("");
                    mEtInputContent.setHint("留言");
                    inputMode = -1;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * refresh Fragment Data
     * 留言
     */
    private void sendComment(final int themeId) {
        // Posts the content and chosenType for the theme id; the request runs on the io scheduler,
        // the result is handled on the main thread, and the subscription is kept in the base
        // class's list.
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", getCommentText());
        params.put("type", chosenType);
        Subscription subscription = commentApi.createComment(themeId, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<Comment>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<Comment> response) {
                        // When handleResponse returns true, nothing below runs.
                        if (handleResponse(response)) {
                            return;
                        }
                        showMessage("留言成功");
                        // The comment is added to its fragment before the tab count is bumped.
                        refreshFragment(response);
                        updateTabCount();
                        LogUtils.debug(className, "TYPE", selectedType + "Neutral_count--->"
                                + themeAndPoint.getNeutral_count());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard so it is put away after sending.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mEtInputContent.setText("");
                        mLlComment.setVisibility(View.GONE);
                        mRgChooseItem.setVisibility(View.GONE);
                        dataChanged = true;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * refresh Fragment Data
     * 回复
     */
    private void sendReply() {

        // Sends the content and the recipient's id for the comment toItemId, on the same
        // schedulers as sendComment.
        replyParams.put("content", getCommentText());
        replyParams.put("to_user_id", toUser.getId());

        Subscription subscription = replyApi.replyComment(toItemId, replyParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<Reply>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<Reply> response) {
                        if (handleResponse(response)) {
                            return;
                        }
                        showMessage("回复成功");
                        // The reply goes to the fragment of the tab currently selected.
                        refreshReplyFragment(response);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // The radio group was already hidden when reply mode was entered, so only
                        // the panel is hidden here.
                        mLlComment.setVisibility(View.GONE);
                        mEtInputContent.setText("");
                        dataChanged = true;
                    }

                });
        subscriptions.add(subscription);
    }

    /**
     * Returns the raw text, not trimmed.
     */
    public String getCommentText() {
        return mEtInputContent.getText().toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves the result before the default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            saveResult();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button saves the result the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            saveResult();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only sets the stance for a new comment; selectedType follows the selected tab.
     */
    @OnClick({R.id.rb_choose_support, R.id.rb_choose_neutral, R.id.rb_choose_oppose})
    public void onClick(View view) {
        // Maps each radio button to its tabTypes entry, so it relies on tabTypes being set in
        // initToolbar; other ids leave chosenType unchanged.
        switch (view.getId()) {
            // 赞同
            case R.id.rb_choose_support:
                chosenType = tabTypes[0];
                break;

            // 中立
            case R.id.rb_choose_neutral:
                chosenType = tabTypes[1];
                break;

            // 不赞同
            case R.id.rb_choose_oppose:
                chosenType = tabTypes[2];
                break;
            default:
                break;
        }
    }

}
