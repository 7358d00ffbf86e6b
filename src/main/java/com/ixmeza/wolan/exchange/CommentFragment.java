/*
 * Shows a paged list of comments for the item whose "ID" and "TYPE" come from the fragment
 * arguments. lazyLoad wires the API, adapter and listeners, then loadComments fetches the current
 * page on an IO thread and handles it on the main thread. Pull-to-refresh resets page to 1 and
 * load-more raises it up to lastPage, so page, lastPage and comments are state shared by these
 * callbacks. Page 1 replaces the list and later pages append behind a footer. Clicks go to the
 * action handler and totals to the count listener, so both must be set before clicks or data
 * arrive.
 */
package com.ixmeza.wolan.exchange;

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
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.entity.BackCommentCallback;
import com.ixmeza.wolan.exchange.entity.BackCommentCountCallback;
import com.ixmeza.wolan.kuajie.adapter.CommentAdapter;
import com.ixmeza.wolan.kuajie.entity.Comment;
import com.ixmeza.wolan.kuajie.entity.Reply;
import com.ixmeza.wolan.profile.entity.UserBean;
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

public class CommentFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    EndlessRecyclerView  mRecyclerview;
    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout    mSwiperefresh;
    private CommentAdapter      commentAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place so the adapter sees every
     * change, and it is cleared only when page 1 arrives.
     */
    private List<Comment>       comments = new ArrayList<>();
    private ExchangeApi         commentApi;
    /**
     * Last page number from the latest accepted response. It stays 0 until then, so load-more does
     * nothing before the first page: 1 < 0 is false.
     */
    private int                 lastPage;
    /**
     * One-based page to request next. It is raised before a load-more request and lowered again
     * when that request fails or is refused.
     */
    private int                 page     = 1;
    private BackCommentCallback commentActionHandler;
    private BackCommentCountCallback commentCountListener;
    /**
     * Tab type that loads at once, compared with the TYPE argument in onCreateView; setType must
     * run before the view is created.
     */
    private int type;


    @Override
    protected void lazyLoad() {
        // Uses the bound views, so it must run after ButterKnife.bind; the first loadComments call
        // below asks for page 1.
        commentApi = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new CommentAdapter(comments, getContext());
        mRecyclerview.setAdapter(commentAdapter);
        mRecyclerview.setOnLoadMoreListener(loadMoreListener);
        mSwiperefresh.setOnRefreshListener(refreshListener);
        commentAdapter.setItemClickListener(clickListener);
        loadComments();
        LogUtils.debug(simpleName, "isInit", dataLoaded + "");
    }

    private void loadComments() {
        // getArguments() must hold "ID" and "TYPE". The request runs on Schedulers.io() and every
        // callback runs on the main thread, so the shared list and views are touched from one
        // thread only.
        Subscription subscription = commentApi.listComments(getArguments().getInt("ID"),
                getArguments().getInt("TYPE"), page).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PageResponse<Comment>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CommentFragment.this.showError(e);
                        // The spinner is stopped whatever page failed, since a refresh may be the
                        // request that failed.
                        mSwiperefresh.setRefreshing(false);
                        // A failed later page drops its footer and is asked for again on the
                        // next load-more.
                        if (page != 1) {
                            commentAdapter.removeFooter();
                            page--;
                        }
                        // Clearing the loading flag lets the next scroll start another load-more.
                        mRecyclerview.setLoading(false);
                    }

                    @Override
                    public void onNext(PageResponse<Comment> commentPageResponse) {
                        handlePage(commentPageResponse);
                    }

                    public void handlePage(PageResponse<Comment> commentPageResponse) {
                        // Later pages drop the footer added by onLoadMore; page 1 stops the
                        // refresh spinner and clears the list it replaces. Both happen before
                        // handleResponse, so an early return still clears them.
                        if (page != 1) {
                            //移除脚部
                            commentAdapter.removeFooter();
                        } else {
                            mSwiperefresh.setRefreshing(false);
                            comments.clear();
                        }
                        // When the base class's handleResponse returns true, handling ends here
                        // and the response data is never read.
                        if (CommentFragment.this.handleResponse(commentPageResponse)) {
                            // A refused later page is asked for again on the next load-more.
                            if (page != 1) {
                                page--;
                            }
                            // A full notify is needed because page 1 has already cleared the list
                            // above.
                            commentAdapter.notifyDataSetChanged();
                            mRecyclerview.setLoading(false);
                            return;
                        }
                        List<Comment> data = commentPageResponse.getData();
                        // Example: with last_page 3, the guard in onLoadMore stops after page 3
                        // because 3 < 3 is false.
                        lastPage = commentPageResponse.getLast_page();
                        comments.addAll(data);
                        if (page == 1) {
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            // Example: with 20 comments shown and a page of 10, the list grows to
                            // 30 and positions 20 to 29 are announced as inserted.
                            commentAdapter.notifyItemRangeInserted(comments.size() - data.size(), data.size());
                        }
                        //回调评论数量
                        if (getArguments().getInt("TYPE") == 1) {
                            // The total goes into the argument slot chosen by TYPE: first for 1,
                            // second for 0, third for -1. Any other TYPE reports nothing.
                            commentCountListener.setBackCommentCount(commentPageResponse.getTotal(),0,0);
                        } else if (getArguments().getInt("TYPE") == 0) {
                            commentCountListener.setBackCommentCount(0,commentPageResponse.getTotal(),0);
                        } else if (getArguments().getInt("TYPE") == -1) {
                            commentCountListener.setBackCommentCount(0,0,commentPageResponse.getTotal());
                        }
                        mRecyclerview.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The adapter stores the click data as view tags: a Long user id keyed by the avatar's id, and
     * a Bundle with "_comment_id" and "_user".
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar:
                    Intent intent = new Intent(getContext(), UserProfileActivity.class);
                    // The tag is read under the view's own id and must be a Long.
                    intent.putExtra("user_id", ((Long) v.getTag(v.getId())).longValue());
                    startActivity(intent);
                    break;
                case R.id.tv_comment: {

                    // Reads the plain tag, while a reply line reads the tag keyed by its id. Position
                    // is the last comment whose id matches, or 0 when none does.
                    Bundle data = (Bundle) v.getTag();
                    int position = 0;
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).getId() == data.getInt("_comment_id")) {
                            position = i;
                        }
                    }
                    // The final argument 1 marks a comment action; a reply line sends 2.
                    commentActionHandler.setBackComment((UserBean) data.getParcelable("_user"), position, data.getInt("_comment_id"), 1);
                }
                break;
                case CommentAdapter.REPLY_LINE_ID: {
                    // Same lookup as the comment case, but the Bundle is read from the tag keyed
                    // by REPLY_LINE_ID.
                    Bundle data = (Bundle) v.getTag(v.getId());
                    int position = 0;
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).getId() == data.getInt("_comment_id")) {
                            position = i;
                        }
                    }
                    commentActionHandler.setBackComment((UserBean) data.getParcelable("_user"), position, data.getInt("_comment_id"), 2);
                }
                break;
            }
        }
    };


    /**
     * 刷新监听
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener     = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Going back to page 1 makes handlePage clear and replace the whole list.
            page = 1;
            loadComments();
        }
    };
    /**
     * 滑动监听
     */
    EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Runs only while more pages remain. The footer and loading flag set here are undone
            // in handlePage or onError.
            if (page < lastPage) {
                page++;
                mRecyclerview.setLoading(true);
                commentAdapter.addFooter();
                loadComments();
            }
        }
    };


    public void setCommentActionHandler(BackCommentCallback commentActionHandler) {
        this.commentActionHandler = commentActionHandler;
    }

    public void setCommentCountListener(BackCommentCountCallback commentCountListener) {
        this.commentCountListener = commentCountListener;
    }

    /**
     * A new comment goes to the top, but only once the list has loaded; before that it is dropped
     * and arrives with the first page. A reply, used when comment is null, is appended to the
     * replies of the comment at position, which must be a valid index. The replies list from
     * getReplys is changed in place.
     */
    public void addComment(Comment comment, Reply reply, int position, int type) {
        if (comment != null) {
            if (dataLoaded) {
                LogUtils.debug(simpleName, "refresh list", "刷新mListchoose type----->" + type + "this type---->" + this.type);
                comments.add(0, comment);
                commentAdapter.notifyItemInserted(0);
            }

        } else if (reply != null) {
            Comment repliedComment = comments.get(position);
            List<Reply> replies = repliedComment.getReplys();
            replies.add(reply);
            repliedComment.setReplys(replies);
            comments.set(position, repliedComment);
            commentAdapter.notifyItemChanged(position);
            LogUtils.debug(simpleName, "position", position + "comment1---->" + "" + repliedComment.getCreated_at());
        }
    }


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(simpleName, "into type",type+"");
        View view;
        // A matching type inflates, binds, loads at once and marks dataLoaded, and returns the
        // view without storing it in rootView. Any other type only inflates and binds into
        // rootView, and does not call lazyLoad.
        if (getArguments().getInt("TYPE") == type) {
            view = inflater.inflate(R.layout.fragment_support, container, false);
            unbinder = ButterKnife.bind(this, view);
            lazyLoad();
            dataLoaded = true;
            LogUtils.debug(simpleName, "TYPE", getArguments().getInt("TYPE") + "");
        } else {
            rootView = inflater.inflate(R.layout.fragment_support, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            LogUtils.debug(simpleName, "TYPE  0010", getArguments().getInt("TYPE") + "");
            view = rootView;
        }
        return view;
    }
}
