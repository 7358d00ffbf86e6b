/*
 * Shows chat conversations newest first and keeps the list current. loadConversations reads every
 * non-empty conversation from the chat SDK on an IO thread, sorts it by last message time, and on
 * the main thread replaces conversations and asks the server for those users' profiles through
 * refreshUsers, which fills users and stops the swipe spinner. The list reloads on swipe, on
 * incoming messages while the fragment is resumed, and on the local ACTION_MEASSEGE broadcast;
 * ACTION_BLOCK and a bottom_wrapper click remove one conversation. conversations and users are
 * shared with ChatAdapter, so changes to them are followed by a notify call.
 */
package com.ixmeza.wolan.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.chat.cache.UserCache;
import com.ixmeza.wolan.chat.manager.UserLoader;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.message.adapter.ChatAdapter;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.message.MessageDispatcher;
import com.ixmeza.wolan.widgets.BadgeView;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.DividerItemDecoration;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.swiperefresh)
    CustomSwipeRefreshLayout mSwipeLayout;

    private ChatAdapter adapter;
    /**
     * Backing list of ChatAdapter in display order; replaced in loadConversations and trimmed in
     * deleteConversation.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    /**
     * Profiles of conversation partners, matched by username in the click listener; until
     * refreshUsers succeeds it is empty and a row click opens nothing.
     */
    private List<SimpleUser> users = new ArrayList<>();




    private UserCache userCache = new UserCache();


    /**
     * Registered in lazyLoad and unregistered in onDestroyView; BlackListActivity sends
     * ACTION_BLOCK with "_username" after blocking a user.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixmeza.wolan.ACTION_MEASSEGE".equals(action)){ // 重新加载本页面的UI会话数据
                loadConversations();
            }else if ("com.ixmeza.wolan.ACTION_BLOCK".equals(action)){ // 删除该会话列表
                String username = intent.getStringExtra("_username");
                deleteConversation(username);
            }
        }
    };

    /**
     * recycleView的点击事件
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter's swipe tag on the clicked view carries the conversation's username.
            String username = adapter.getSwipeTag(v);
            switch (v.getId()){
                case R.id.rl_item:
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    // 获得该会得用户信息
                    for (SimpleUser user : users) {
                        if (user.getUsername().equals(username)){
                            intent.putExtra("user",user);
                            startActivity(intent);
                            // 将该会话的未读标记置0
                            BadgeView badgeView = (BadgeView) v.findViewById(R.id.badge);
                            badgeView.setBadgeCount(0);
                            break;
                        }
                    }

                    break;
                // A click on bottom_wrapper deletes the conversation instead of opening it.
                case R.id.bottom_wrapper:
                    deleteConversation(username);
                    break;
            }
        }
    };

    /**
     * 对用户的消息进行排序，时间由大到小
     *
     * @param conversations 会话
     */
    private void sortConversations(List<Pair<Long, EMConversation>> conversations) {
        // Orders by the Long timestamp in first, larger first: for o1=100 and o2=200 it returns 1,
        // so 200 is placed ahead; equal times return 0 and keep their order because
        // Collections.sort is stable.
        Collections.sort(conversations, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> o1, Pair<Long, EMConversation> o2) {
                if (o1.first.equals(o2.first)) {
                    return 0;
                }
                return o2.first > o1.first ? 1 : -1;
            }
        });
    }

    /**
     * 刷新用户
     */
    private void refreshUsers(String[] usernames) {
        Map<String, String[]> params = new HashMap<>();
        // The server receives the usernames array under the "usernames" key.
        params.put("usernames", usernames);
        Subscription subscription = RetrofitClient.getRetrofit().create(UserApi.class).getEasemobUsers(params)
                .flatMap(new Func1<PageResponse<UserBean>, Observable<List<SimpleUser>>>() {
                    @Override
                    public Observable<List<SimpleUser>> call(PageResponse<UserBean> userBeanPageResponse) {
                        // A non-zero status_code becomes an error carrying the server message, so
                        // onError runs instead of onNext.
                        if (userBeanPageResponse.getStatus_code() != 0) {
                            return Observable.error(new Throwable(userBeanPageResponse.getMessage()));
                        }
                        List<UserBean> data = userBeanPageResponse.getData();
                        // UserLoader.cacheUsers turns the beans into the SimpleUser list that
                        // onNext receives.
                        return new UserLoader().cacheUsers(data);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SimpleUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        // The spinner is stopped on both paths because loadConversations leaves it
                        // running while profiles load.
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<SimpleUser> simpleUsers) {
                        LogUtils.debug("ChatFragment.class", "refreshUsers", "刷新user成功");
                        // A null list keeps the previous users in place.
                        if (simpleUsers != null) {
                            users.clear();
                            users.addAll(simpleUsers);
                            adapter.setUsers(users);
                            adapter.notifyDataSetChanged();
                        }

                        mSwipeLayout.setRefreshing(false);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Added in onResume and removed in onStop, so it acts only between those two callbacks.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            LogUtils.debug("ChatFragment.class", "onMessageReceived", "会话列表收到消息");
            // 更新该会话列表
            loadConversations();
            for (EMMessage message : list) {
                MessageDispatcher.getInstance().getMessageHandler().onMessageReceived(message);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            // 撤回消息，需要删除本地聊天的消息
            for (EMMessage message : list) {
                // Only CMD messages whose action is "REVOKE_FLAG" count; their msgId attribute
                // names the message to remove from the sender's conversation.
                if (message.getType().equals(EMMessage.Type.CMD)) {
                    if ("REVOKE_FLAG".equals(((EMCmdMessageBody) message.getBody()).action())) {
                        try {
                            String messageId = message.getStringAttribute("msgId");
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
                            // A sender whose conversation was deleted here has nothing left to revoke.
                            if (conversation != null) {
                                conversation.removeMessage(messageId);
                            }
                        } catch (HyphenateException e) {
                            // A HyphenateException from the try block is logged and the loop moves
                            // on to the next message.
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    /**
     * 删除会话
     *
     * @param username 会话的username
     */
    private void deleteConversation(String username) {
        // 首先删除会话
        EMClient.getInstance().chatManager().deleteConversation(username, false);
        // 更新UI
        int position = indexOfConversation(username);
        // When no row matches, the list and adapter are left alone and no broadcast goes out,
        // though the SDK conversation was already deleted above.
        if (position != -1) {
            conversations.remove(position);
            adapter.notifyItemRemoved(position);
            // 发送广播，通知刷新消息数据
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ixmeza.wolan.ACTION_UPDATE_MEASSEGE"));

        }

    }

    /**
     * 根据username获得它在会话的位置，找不到时返回-1
     */
    private int indexOfConversation(String username) {
        int position = -1;
        for (int i = 0; i < conversations.size(); i++) {
            // username is the receiver of equals, so it must not be null.
            if (username.equals(conversations.get(i).getUserName())) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * 加载会函数据，同时获得参与会话的用户信息
     */
    private void loadConversations() {
        // The read runs on the IO scheduler and its result is applied on the main thread; the
        // spinner is stopped here only for a null or empty result, otherwise refreshUsers stops
        // it.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<EMConversation>>() {
            @Override
            public void call(Subscriber<? super List<EMConversation>> subscriber) {
                List<EMConversation> sortedConversations = getSortedConversations();
                subscriber.onNext(sortedConversations);

            }
        }).subscribeOn(Schedulers.io())// 在IO线程中读取会话
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribe(new Subscriber<List<EMConversation>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<EMConversation> emConversations) {
                        // 获得Conversations集合
                        if (emConversations != null) {
                            conversations.clear();
                            conversations.addAll(emConversations);
                            // The rows follow the new list now; refreshUsers only fills in who
                            // they are, and may fail.
                            adapter.notifyDataSetChanged();
                            // With no conversations there are no usernames to look up, so
                            // refreshing ends here.
                            if (conversations.size() > 0) {
                                loadUsersForConversations();
                            } else {
                                mSwipeLayout.setRefreshing(false);
                            }
                        } else {
                            mSwipeLayout.setRefreshing(false);
                        }
                    }
                });
        subscriptions.add(subscription);


    }


    /**
     * 加载会话用户们的信息
     */
    private void loadUsersForConversations() {
        // Usernames are collected in display order, one per conversation.
        String[] usernames = new String[conversations.size()];

        for (int i = 0; i < conversations.size(); i++) {
            usernames[i] = conversations.get(i).getUserName();
        }

        // 获得用户们的信息
        refreshUsers(usernames);
    }

    /**
     * 获得所有的会话，并且进行消息时间排序
     */
    private List<EMConversation> getSortedConversations() {
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortedList = new ArrayList<>();
        synchronized (this) {
            for (EMConversation conversation : conversationMap.values()) {
                // Conversations without messages are skipped since they have no last message time
                // to sort by.
                if (conversation.getAllMessages().size() != 0) {
                    sortedList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }

        // If sorting throws, the exception is logged and the list keeps the map's iteration order.
        try {
            // 对list数据进行排序
            sortConversations(sortedList);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // 转化成Conversation
        List<EMConversation> conversationList = new ArrayList<>();
        for (Pair<Long, EMConversation> item : sortedList) {
            conversationList.add(item.second);
        }
        return conversationList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        // lazyLoad runs on every view creation, so the receiver, adapter and first load are set up
        // again for each new view.
        lazyLoad();
        return view;
    }


    @Override
    protected void lazyLoad() {
        // 接收广播
        // 注册广播
        IntentFilter filter = new IntentFilter("com.ixmeza.wolan.ACTION_MEASSEGE");
        filter.addAction("com.ixmeza.wolan.ACTION_BLOCK");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver,filter);
        // 延后到下一次消息循环再显示刷新状态
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
            }
        });

        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new ChatAdapter(conversations, getContext());
        mRecyclerview.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        // Pull-to-refresh re-reads the conversations; the load and profile callbacks turn the
        // spinner off.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeLayout.setRefreshing(true);
                loadConversations();
            }
        });

        loadConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 卸载广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This application flag is false from onResume until onStop, the same span in which
        // messageListener is attached.
        WolanApplication.getInstance().setEnabled(false);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    @Override
    public void onStop() {
        super.onStop();
        WolanApplication.getInstance().setEnabled(true);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }
}
