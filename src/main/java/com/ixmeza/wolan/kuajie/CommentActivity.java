/*
 * Shows the comments of one item in a paged list and lets the user post a new comment or reply to
 * an existing one. The "type" extra picks the item: a KuaJie with its API, or a ThemeAndPoint with
 * the theme API. initToolbar reads that extra, creates the API clients, loads page 1 and wires the
 * listeners; pull-to-refresh goes back to page 1, and load-more fetches the next page until
 * lastPage. One click listener drives the input bar: it records the reply target in replyType,
 * replyCommentId and params, and send dispatches on replyType. Requests run on the io scheduler,
 * results arrive on the main thread and each Subscription goes into subscriptions. Successful
 * posts update the shared comments list in place and set hasNewComment, so finishWithResult can
 * hand the new count back when the user leaves.
 */
package com.ixmeza.wolan.kuajie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.api.ExchangeCommentApi;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.kuajie.api.KuaJieApi;
import com.ixmeza.wolan.kuajie.adapter.CommentAdapter;
import com.ixmeza.wolan.kuajie.entity.Comment;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.kuajie.entity.Reply;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.btn_left)
    Button mBtnLeft;

    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout mSwiperefresh;

    @BindView(R.id.ll_comment)
    RelativeLayout mLlComment;
    @BindView(R.id.et_input_content)
    EditText mEtInputContent;
    @BindView(R.id.btn_send)
    Button mBtnSend;

    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;

    /**
     * Set from the "type" extra: 0 uses kuaJie and the KuaJie API, 1 uses themeAndPoint and the
     * theme API. Any other value, including the default -1, loads nothing and leaves those fields
     * null.
     */
    private int commentType;

    /**
     * Backing list shared with the adapter. It is changed here directly, so every change must be
     * followed by the matching adapter notify call on the main thread.
     */
    private List<Comment> comments = new ArrayList<>();

    private CommentAdapter adapter;

    /**
     * Page being fetched or last fetched, starting at 1. Load-more increments it before the
     * request, and the failure paths step it back.
     */
    private int page = 1;
    /**
     * Last page number from the most recent successful response. It stays 0 until the first page
     * arrives, so load-more does nothing before then.
     */
    private int lastPage;
    /**
     * Request body shared by posting and replying. content is overwritten on each send, while
     * to_user_id is put only when a reply target is chosen and stays in the map afterwards.
     */
    HashMap<String, Object> params = new HashMap<>();


    private KuaJieApi kuaJieCommentApi;
    private ExchangeApi themeCommentApi;
    private ExchangeCommentApi exchangeCommentApi;

    private KuaJie kuaJie;
    private ThemeAndPoint themeAndPoint;
    /**
     * Set only by a successful top-level post; it decides whether finishWithResult sets a result.
     */
    private boolean hasNewComment = false;
    /**
     * -1 posts a new top-level comment, 0 replies to a target chosen from a comment's text, and 1
     * replies to a target chosen from a reply line. It starts at 0 as the field default.
     */
    private int replyType;
    /**
     * Id of the comment a reply belongs to; replyComment's success handler also reads it to find
     * the row to update.
     */
    private int replyCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, because initToolbar uses the bound views.
        initToolbar();
    }

    /**
     * Bumps page before loading, so the response handlers see the page being fetched. The footer
     * is added here and removed when the page arrives or fails.
     */
    EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // With page 1 and lastPage 3, the first load-more fetches page 2 and the second
            // fetches page 3. After that page equals lastPage, so reaching the end starts nothing.
            if (page < lastPage) {
                // Every success and failure path in the load methods sets this back to false.
                mRecyclerview.setLoading(true);
                page++;
                adapter.addFooter();
                if (commentType == 0) {
                    loadKuaJieComments();

                }
                if (commentType == 1) {
                    loadThemeComments();
                }
            }
        }
    };  //上拉加载
    /**
     * Refresh sets page to 1, and the page-1 branch of the load handlers then clears the list and
     * stops the spinner, so no footer is involved.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            if (commentType == 0) {
                loadKuaJieComments();

            } else if (commentType == 1) {
                loadThemeComments();
            }
        }
    };


    /**
     * Shared by the left button, the send button and the adapter's items. The item cases read back
     * the tags that the adapter puts on its views.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_left:
                    // Opens the input bar for a new top-level comment; replyType -1 makes send
                    // post instead of reply.
                    mLlComment.setVisibility(View.VISIBLE);
                    mEtInputContent.setText("");
                    mEtInputContent.setHint("留言");
                    replyType = -1;
                    break;
                case R.id.avatar:
                    Intent intent = new Intent(CommentActivity.this, UserProfileActivity.class);
                    // Avatar views carry the user id as a Long tag keyed by their own view id.
                    intent.putExtra("user_id", ((Long) v.getTag(v.getId())).longValue());
                    startActivity(intent);
                    break;
                //回复留言
                case CommentAdapter.REPLY_LINE_ID:
                    // Reply lines carry a Bundle tag keyed by the view id, holding the author
                    // under _user and the parent comment id under _comment_id.
                    Bundle item= (Bundle) v.getTag(v.getId());
                    UserBean fromUser = item.getParcelable("_user");
                    assert fromUser != null;
                    // Replies to yourself are refused. The ids are compared with Objects.equals
                    // after the author's id is widened to long.
                    if (!Objects.equals(WolanApplication.getCurrentUser().getId(), (long) fromUser.getId())) {
                        mLlComment.setVisibility(View.VISIBLE);
                        // Stored in the shared params, so it is sent with the reply request.
                        params.put("to_user_id", fromUser.getId());
                        replyCommentId = item.getInt("_comment_id");
                        mEtInputContent.setHint("回复：" + fromUser.getProfile().getNickname());
                        replyType = 1;
                    } else {
                        showMessage("不能回复自己");
                    }
                    break;
                case R.id.tv_comment:
                    // Comment text views carry their Bundle as the plain tag, with no key, holding
                    // the same _user and _comment_id entries.
                    Bundle data = (Bundle) v.getTag();
                    UserBean user = data.getParcelable("_user");
                    assert user != null;
                    if (WolanApplication.getCurrentUser().getId() != (long) user.getId()) {
                        mLlComment.setVisibility(View.VISIBLE);
                        params.put("to_user_id", user.getId());
                        replyCommentId = data.getInt("_comment_id");
                        mEtInputContent.setHint("回复：" + user.getProfile().getNickname());
                        replyType = 0;
                    } else {
                        showMessage("不能回复自己");
                    }
                    break;
                case R.id.btn_send:
                    // Empty text is checked first, then length. For example, "a" is rejected as
                    // too short and "ab" passes.
                    if (TextUtils.isEmpty(getCommentText())) {
                        showMessage("请输入留言内容");
                        return;
                    }
                    if (getCommentText().length() < 2) {
                        showMessage("内容过短");
                        return;
                    }
                    // Only -1, 0 and 1 are handled; both reply kinds go to the same endpoint with
                    // the recorded comment id.
                    switch (replyType) {
                        case -1:
                            if (commentType == 0) {
                                postKuaJieComment(kuaJie.getId());
                            } else if (commentType == 1) {
                                postThemeComment(themeAndPoint.getId());
                            }
                            break;

                        case 0:
                        case 1:
                            replyComment(replyCommentId);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Sends content and any to_user_id from params as a reply to the given comment id. On success
     * it appends the returned Reply to that comment and redraws only that row.
     */
    private void replyComment(int replyCommentId) {
        params.put("content", getCommentText());
        Subscription subscription =
                exchangeCommentApi.replyComment(replyCommentId, params)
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
                            public void onNext(ObjectResponse<Reply> reply) {
                                // When handleResponse returns true, the rest is skipped and
                                // nothing local changes.
                                if (handleResponse(reply)) {
                                    return;
                                }

                                showMessage("回复成功");
                                mEtInputContent.setText("");
                                int position = 0;
                                Reply data = reply.getData();

                                // the comment replied to is looked up by the id currently held by the activity
                                for (int i = 0; i < comments.size(); i++) {
                                    if (comments.get(i).getId() == CommentActivity.this.replyCommentId) {
                                        position = i;
                                    }
                                }
                                //设置对数据中修改
                                Comment comment = comments.get(position);
                                List<Reply> replies = comment.getReplys();
                                // Adds to the comment's own reply list and writes the comment
                                // back; notifyItemChanged then rebinds just that row.
                                replies.add(data);
                                comment.setReplys(replies);
                                comments.set(position, comment);

                                //通知对应位置刷新
                                adapter.notifyItemChanged(position);

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Toggles the soft keyboard and then hides the input bar, so the
                                // list is shown again after sending.
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                mLlComment.setVisibility(View.GONE);
                                mEtInputContent.setText("");
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * Puts the updated count under _neutral_count for either item kind and sets RESULT_OK only
     * after a successful top-level post. Replies leave hasNewComment unchanged, so a visit with
     * only replies returns no result. It does not finish the activity; its callers go on to the
     * superclass handling.
     */
    private void finishWithResult() {
        if (hasNewComment) {
            Intent data = new Intent();
            if (commentType == 0) {
                //已经对数据做过处理
                data.putExtra("_neutral_count", kuaJie.getComment_count());
            }
            if (commentType == 1) {
                data.putExtra("_neutral_count", themeAndPoint.getNeutral_count());
            }
            setResult(RESULT_OK, data);
        }
    }

    /**
     * Posts content from params as a new comment on the KuaJie with this id. On success it puts
     * the returned comment at the top of the list and raises the item's comment count.
     */
    private void postKuaJieComment(int id) {
        params.put("content", getCommentText());
        LogUtils.debug(className, "id", id + "map---->" + params.get("content").toString());
        Subscription subscription =
                kuaJieCommentApi.addComment(id, params)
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
                                if (handleResponse(response)) {
                                    return;
                                }

                                showMessage("留言成功");
                                mEtInputContent.setText("");
                                kuaJie.setComment_count(kuaJie.getComment_count()+1);

                                // Inserted at index 0 so the newest comment shows first;
                                // notifyItemInserted(0) updates just that row.
                                comments.add(0, response.getData());
                                adapter.notifyItemInserted(0);

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                mLlComment.setVisibility(View.GONE);
                                mEtInputContent.setText("");

                                // Makes finishWithResult return the raised count when the user
                                // leaves.
                                hasNewComment = true;
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * Fetches the current page of the KuaJie's comments. Page 1 serves both the first load and
     * refresh, while later pages come from load-more and carry a footer.
     */
    private void loadKuaJieComments() {
        Subscription subscription =
                kuaJieCommentApi.getComments(kuaJie.getId(), page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<PageResponse<Comment>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showError(e);
                                // A failed further page drops its footer and is asked for again
                                // by the next load-more.
                                if (page != 1) {
                                    adapter.removeFooter();
                                    page--;
                                }
                                mSwiperefresh.setRefreshing(false);
                                mRecyclerview.setLoading(false);
                            }

                            @Override
                            public void onNext(PageResponse<Comment> result) {
                                // Page 1 replaces the old list. Later pages first remove the
                                // footer that load-more added, so it does not stay among the
                                // items.
                                if (page != 1) {
                                    adapter.removeFooter();//移除尾部view
                                } else {
                                    mSwiperefresh.setRefreshing(false);
                                    comments.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                if (handleResponse(result)) {
                                    // A failed further page steps page back, so the next load-more
                                    // asks for the same page again.
                                    if (page != 1) {
                                        page--;
                                    }
                                    mRecyclerview.setLoading(false);
                                    return;
                                }

                                List<Comment> localComment = result.getData();
                                comments.addAll(localComment);
                                //更新last page
                                lastPage = result.getLast_page();
                                //刷新数据
                                if (page == 1) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Example: 20 items are shown and a page of 10 arrives; the
                                    // size becomes 30, so 10 insertions are reported from index
                                    // 20.
                                    adapter.notifyItemRangeInserted(comments.size() - localComment.size(), localComment.size());
                                }
                                mRecyclerview.setLoading(false);
                            }
                        });
        subscriptions.add(subscription);
    }

    //评论主题
    private void postThemeComment(int id) {
        params.put("content", getCommentText());
        Subscription subscription =
                themeCommentApi.createComment(id, params)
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
                                if (handleResponse(response)) {
                                    return;
                                }

                                showMessage("留言成功");
                                mEtInputContent.setText("");

                                // This is the count finishWithResult returns for type 1.
                                themeAndPoint.setNeutral_count(themeAndPoint.getNeutral_count()+1);

                                comments.add(0, response.getData());
                                adapter.notifyItemInserted(0);

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                mLlComment.setVisibility(View.GONE);
                                mEtInputContent.setText("");

                                hasNewComment = true;
                            }
                        });
        subscriptions.add(subscription);
    }

    // 获取评论数据
    private void loadThemeComments() {
        Subscription subscription =
                themeCommentApi.listCommentsPage(themeAndPoint.getId(), page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<PageResponse<Comment>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showError(e);
                                if (page != 1) {
                                    adapter.removeFooter();
                                    page--;
                                }
                                mSwiperefresh.setRefreshing(false);
                                mRecyclerview.setLoading(false);
                            }

                            @Override
                            public void onNext(PageResponse<Comment> result) {
                                if (page != 1) {
                                    adapter.removeFooter();
                                } else {
                                    mSwiperefresh.setRefreshing(false);
                                    comments.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                if (handleResponse(result)) {
                                    if (page != 1) {
                                        page--;
                                    }
                                    mRecyclerview.setLoading(false);
                                    return;
                                }
                                List<Comment> localComment = result.getData();
                                comments.addAll(localComment);
                                //更新last page
                                lastPage = result.getLast_page();
                                if (page == 1) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.notifyItemRangeInserted(comments.size() - localComment.size(), localComment.size());
                                }
                                mRecyclerview.setLoading(false);

                            }
                        });
        subscriptions.add(subscription);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        mTvToolbarTitle.setText(R.string.app_comment);
        mBtnLeft.setText(R.string.app_message);
        commentType = getIntent().getIntExtra("type", -1);
        // Created for both types, since replies use this API whatever the item kind.
        exchangeCommentApi = RetrofitClient.getRetrofit().create(ExchangeCommentApi.class);
        if (commentType == 0) {
            kuaJieCommentApi = RetrofitClient.getRetrofit().create(KuaJieApi.class);
            // Both types read their item from the same "exchangeComment" extra, as different
            // classes.
            kuaJie = getIntent().getParcelableExtra("exchangeComment");
            loadKuaJieComments();
        }
        if (commentType == 1) {
            themeCommentApi = RetrofitClient.getRetrofit().create(ExchangeApi.class);
            themeAndPoint = getIntent().getParcelableExtra("exchangeComment");
            loadThemeComments();
        }

        mBtnLeft.setOnClickListener(clickListener);
        mBtnSend.setOnClickListener(clickListener);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(comments, this);

        mRecyclerview.setAdapter(adapter);
        mRecyclerview.setOnLoadMoreListener(loadMoreListener);
        // Items share the same click listener, so avatar, comment and reply taps all reach
        // clickListener.
        adapter.setItemClickListener(clickListener);


        mSwiperefresh.setOnRefreshListener(refreshListener);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result first, then lets the superclass handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button gets the same result handling as the back key.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw input text, not trimmed, so spaces count toward the length check in send.
     */
    public String getCommentText() {
        return mEtInputContent.getText().toString();
    }
}
