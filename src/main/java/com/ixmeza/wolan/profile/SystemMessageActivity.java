/*
 * Lists system messages from SystemMsgRepository in pages of twenty with load-more; tapping a
 * message marks it read, and a button deletes it. The messages list is shared with
 * SystemMessageAdapter. page and lastPage decide whether a loaded page replaces that list or is
 * appended to it. Each read or delete sends a local broadcast so that another screen can refresh
 * its unread count. onCreate sets the layout before initToolbar looks up the views and starts the
 * first load.
 */
package com.ixmeza.wolan.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.profile.adapter.SystemMessageAdapter;
import com.ixmeza.wolan.profile.entity.SystemMsg;
import com.ixmeza.wolan.profile.message.SystemMsgRepository;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 系统消息：本地保存的推送消息，分页显示，点击标为已读，可删除
 */
public class SystemMessageActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private EndlessRecyclerView mRecyclerview;
    private SystemMsgRepository repository;
    private SystemMessageAdapter adapter;
    private List<SystemMsg> messages = new ArrayList<>();
    private int page = 1;
    /**
     * Stays 0 until the first page arrives, which keeps load-more idle before then.
     */
    private int lastPage;

    private EndlessRecyclerView.OnLoadMoreListener loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The isLoading check stops a second request for the same next page while one is still
            // running.
            if (page < lastPage && !mRecyclerview.isLoading()) {
                page += 1;
                mRecyclerview.setLoading(true);
                adapter.addFooter();
                loadMessages();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 条目的 tag 为消息 id
            long id = (long) adapter.findTagById(v, R.id.item_root);
            int position = findPositionById(id);
            switch (v.getId()) {
                case R.id.ll_item:
                    SystemMsg msg = messages.get(position);
                    // Only an unread message is written back, redrawn and announced; tapping a
                    // read message changes nothing.
                    if (msg.getIsUnRead()) {
                        repository.markAsRead(msg);
                        adapter.notifyItemChanged(position);
                        notifyBadge();
                    }
                    break;
                case R.id.btn_delete:
                    deleteMessage(id);
                    break;
            }
        }
    };

    /**
     * Searches the loaded messages in order and returns -1 when the id is not among them.
     */
    private int findPositionById(long id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 通知个人页刷新未读消息数
     */
    private void notifyBadge() {
        // A LocalBroadcastManager broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("com.ixmeza.wolan.ACTION_SYSTEM_MEASSEGE"));
    }

    private void loadMessages() {
        Subscription subscription = repository.loadPage(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse<SystemMsg>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(PageResponse<SystemMsg> response) {
                        // Page 1 replaces the list; later pages drop the footer and append to it.
                        if (page != 1) {
                            adapter.removeFooter();
                        } else {
                            messages.clear();
                        }
                        List<SystemMsg> list = response.getData();
                        messages.addAll(list);
                        lastPage = response.getLast_page();
                        if (page == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // For example, with 20 messages loaded and 7 new ones, 7 rows are
                            // inserted starting at position 20.
                            adapter.notifyItemRangeInserted(messages.size() - list.size(), list.size());
                        }
                        mRecyclerview.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    private void deleteMessage(final long id) {
        Subscription subscription = repository.deleteMsg(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The row is looked up again after the delete finishes, since the list may
                        // have changed in the meantime; if the row is gone, only the broadcast is
                        // sent.
                        int position = findPositionById(id);
                        if (position != -1) {
                            messages.remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                        // Sent after every successful delete, since the removed message may have
                        // been unread.
                        notifyBadge();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(R.string.system_message);
        // The repository and the adapter must exist before loadMessages runs at the end of this
        // method.
        repository = new SystemMsgRepository();
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemMessageAdapter(messages, this);
        adapter.setItemClickListener(clickListener);
        mRecyclerview.setEmptyView(findViewById(R.id.empty_view));
        mRecyclerview.setAdapter(adapter);
        mRecyclerview.setOnLoadMoreListener(loadMoreListener);
        loadMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        initToolbar();
    }
}
