/*
 * Shows the user's friends in a RecyclerView, with a header of three shortcut buttons and a letter
 * side bar for jumping through the list. lazyLoad sets up the refresh layout, the local broadcast
 * receiver, the side bar and the adapter, then loadUsers fetches friends over Retrofit, sorts them
 * by pinyin and rebuilds the letter-to-position map the side bar scrolls with. One click listener
 * sends row buttons to open a chat, block, unfollow or edit a remark. Each successful action edits
 * the shared users list and notifies the adapter at the data index plus the header count.
 */
package com.ixmeza.wolan.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.BaseFragment;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.chat.manager.UserLoader;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.message.adapter.FriendsAdapter;
import com.ixmeza.wolan.message.quick.QuickSideBarListener;
import com.ixmeza.wolan.message.quick.QuickSideBarTipsView;
import com.ixmeza.wolan.message.quick.QuickSideBarView;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class XiaoXiFragment extends BaseFragment implements QuickSideBarListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    CustomSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.quickSideBarTipsView)
    QuickSideBarTipsView mQuickSideBarTipsView;
    @BindView(R.id.quickSideBarView)
    QuickSideBarView mQuickSideBarView;
    private UserApi userApi;
    private FriendsAdapter adapter;
    /**
     * Shared with FriendsAdapter, which receives this same list object, so edits here only show
     * after a notify call. Indices here are data indices; adapter positions add getHeaderCount().
     */
    private List<UserBean> users = new ArrayList<>();
    private View headerView;
    /**
     * Distinct pinyin keys in sorted order of first appearance, handed to the side bar after each
     * successful load.
     */
    private List<String> pinyinLetters = new ArrayList<>();
    /**
     * Maps each pinyin key to the data index of the first user that has it, so the side bar can
     * scroll straight to that group.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Used only to cache loaded users in cacheUsers.
     */
    private UserLoader userConverter = new UserLoader();
    /**
     * Linear scan that returns the index of the first user with a matching id, or -1 when none
     * matches. Callers index users with the result directly, so they rely on the id being in the
     * list.
     */
    private int findPositionById(long id) {
        int result = -1;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == id) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Walks up the parent chain from the clicked view to the view with id item_root, whose tag
     * holds the user id; the cast unboxes that tag to a long. This lets a button nested anywhere
     * in a row resolve to that row's user.
     */
    private long getUserIdByView(View view) {
        if (view.getId() == R.id.item_root) {
            return (long) view.getTag();
        } else {
            return getUserIdByView((View) view.getParent());
        }
    }

    /**
     * Sends the new remark under the key "name". On success it changes the remark object in place
     * and refreshes only that row.
     */
    private void updateRemark(final long id, final String remark) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", remark);
        Subscription subscription = userApi.addRemark(id, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        if (!handleResponse(response)) {
                            hideProgress();
                            int index = findPositionById(id);
                            users.get(index).getRemark_name().setName(remark);
                            // With one header, a user at data index 0 is adapter row 1.
                            adapter.notifyItemChanged(index + adapter.getHeaderCount());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Caches the users on the io thread with no observeOn. Emitted values and errors are ignored,
     * and the subscription is tracked with the others.
     */
    private void cacheUsers(List<UserBean> userBeans) {
        subscriptions.add(userConverter.cacheUsers(userBeans)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<SimpleUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<SimpleUser> simpleUsers) {

                    }
                }));
    }

    /**
     * Sorts the given list in place and returns that same list. Only the first character of each
     * pinyin is compared, so users sharing it keep their incoming order, since Collections.sort is
     * stable; for example "b" sorts before "c", and two "c" entries do not swap.
     */
    private List<UserBean> sortByPinyin(List<UserBean> userBeans) {
        Collections.sort(userBeans, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean o1, UserBean o2) {
                int result = 0;
                // charAt(0) needs a non-empty pinyin on every profile.
                char p1 = o1.getProfile().getPinyin().charAt(0);
                char p2 = o2.getProfile().getPinyin().charAt(0);
                if (p1 > p2) {
                    result = 1;
                } else if (p1 < p2) {
                    result = -1;
                }
                return result;
            }
        });
        return userBeans;
    }

    /**
     * Blocks in two ordered steps: first the Hyphenate client blacklist, then the server call
     * through flatMap. Because of subscribeOn, both steps and the users lookup run on the io
     * thread. A HyphenateException goes to onError, so the server is not called.
     */
    private void blockUser(final long userId) {
        showProgress(null);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                UserBean user = users.get(findPositionById(userId));
                try {
                    EMClient.getInstance().contactManager().addUserToBlackList(user.getUsername(), true);
                    // The null only triggers flatMap; its value is never read.
                    subscriber.onNext(null);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).flatMap(new Func1<Object, Observable<ObjectResponse<String>>>() {
            @Override
            public Observable<ObjectResponse<String>> call(Object o) {
                return userApi.blockUser(userId);
            }
        }).subscribeOn(Schedulers.io())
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
                        if (!handleResponse(response)) {
                            hideProgress();
                            int index = findPositionById(userId);
                            // Removes the user before broadcasting, so when this fragment's own
                            // receiver gets ACTION_BLOCK its username search finds nothing and
                            // removes nothing twice.
                            UserBean user = users.remove(index);
                            adapter.notifyItemRemoved(index + adapter.getHeaderCount());
                            Intent intent = new Intent("com.ixmeza.wolan.ACTION_BLOCK");
                            intent.putExtra("_username", user.getUsername());
                            // Tells other local receivers which username was blocked.
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The header buttons share itemClickListener, whose switch opens BlackListActivity with type
     * 1, 2 or 3 for these ids.
     */
    private void bindHeaderClicks() {
        TextView btn_my_focus = (TextView) headerView.findViewById(R.id.btn_my_focus);
        TextView btn_be_focus = (TextView) headerView.findViewById(R.id.btn_be_focus);
        TextView btn_block_list = (TextView) headerView.findViewById(R.id.btn_block_list);
        btn_my_focus.setOnClickListener(itemClickListener);
        btn_be_focus.setOnClickListener(itemClickListener);
        btn_block_list.setOnClickListener(itemClickListener);
    }

    /**
     * On success it removes the user locally and notifies the adapter row. It sends no broadcast.
     */
    private void unfollowUser(final long id) {
        Subscription subscription = userApi.unfollowUser(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        if (!handleResponse(response)) {
                            hideProgress();
                            int index = findPositionById(id);
                            users.remove(index);
                            adapter.notifyItemRemoved(index + adapter.getHeaderCount());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Handles block and unfollow broadcasts alike: removes the first user whose username matches
     * the extra and stops. With no match the list is left as it is.
     */
    private BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.ixmeza.wolan.ACTION_BLOCK":
                case "com.ixmeza.wolan.ACTION_UNFOLLOW":
                    String username = intent.getStringExtra("_username");
                    for (int i = 0; i < users.size(); i++) {
                        if (username.equals(users.get(i).getUsername())) {
                            users.remove(i);
                            adapter.notifyItemRemoved(i + adapter.getHeaderCount());
                            break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The request runs on the io thread. The map step runs on the main thread, because it refills
     * the adapter's list and the side bar's letters, which the views read there; caching goes back
     * to the io thread. The view is refreshed only in onNext.
     */
    private void loadUsers() {
        Subscription subscription = userApi.getFriends()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PageResponse<UserBean>, PageResponse<UserBean>>() {
                    @Override
                    public PageResponse<UserBean> call(PageResponse<UserBean> response) {
                        // Times the sort and the letter-map rebuild for the debug log below.
                        long startTime = System.nanoTime();
                        if (response.getStatus_code() == 0) {
                            List<UserBean> loadedUsers = response.getData();
                            // When data is null, users keeps its previous contents, and the letter
                            // map is rebuilt from those.
                            if (loadedUsers != null) {
                                cacheUsers(loadedUsers);
                                users.clear();
                                users.addAll(sortByPinyin(loadedUsers));
                                // Debug logging of each user's pinyin in sorted order; it does not
                                // change the list.
                                for (int i = 0; i < sortByPinyin(loadedUsers).size(); i++) {
                                    LogUtils.debug("XiaoXiFragment.class", "sortList",
                                            sortByPinyin(loadedUsers).get(i).getProfile().getPinyin()+"");
                                }

                            }
                            // Keys are the whole getPinyin() string. For sorted pinyins "a", "a",
                            // "b" this yields letterPositions {a=0, b=2} and pinyinLetters [a, b].
                            int position = 0;
                            letterPositions.clear();
                            pinyinLetters.clear();
                            for (UserBean user : users) {
                                String pinyin = user.getProfile().getPinyin();
                                if (!letterPositions.containsKey(pinyin)) {
                                    letterPositions.put(pinyin, position);
                                    pinyinLetters.add(pinyin);
                                }
                                position++;
                            }
                        }
                        long endTime = System.nanoTime();
                        // Converts the nanosecond difference to milliseconds with one decimal, so
                        // 1,500,000 ns logs as 1.5.
                        LogUtils.debug("XiaoXiFragment.class", "sortList", String.format(Locale.CHINA,"按字母排序花费时间%.1fms", (endTime - startTime)/1E06));
                        return response;
                    }
                })
                .subscribe(new Subscriber<PageResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.setRefreshing(false);
                        showError(e);
                    }

                    @Override
                    public void onNext(PageResponse<UserBean> response) {
                        // The spinner stops whether or not the response is accepted.
                        mRefreshLayout.setRefreshing(false);
                        // The side bar letters and the list are updated only when handleResponse
                        // returns false.
                        if (!handleResponse(response)) {
                            mQuickSideBarView.setLetters(pinyinLetters);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * A single listener for row items and header buttons, dispatched by view id. Row buttons map
     * back to their user through getUserIdByView.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_item:
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    // Passes a SimpleUser built from the bean to ChatActivity under the key
                    // "user".
                    UserBean user = users.get(findPositionById(getUserIdByView(view)));
                    intent.putExtra("user", new SimpleUser(user));
                    startActivity(intent);
                    break;
                case R.id.btn_block:
                    blockUser(getUserIdByView(view));
                    break;
                case R.id.btn_unfollow:
                    unfollowUser(getUserIdByView(view));
                    break;
                case R.id.btn_mark:
                    // Captured as final so the dialog callback can send the remark for this user
                    // later.
                    final long userId = getUserIdByView(view);
                    String marked = users.get(findPositionById(userId)).getRemark_name().getName();
                    // The dialog opens with the current remark and calls updateRemark with the
                    // text the user enters.
                    UpdateMarkDialog dialog = new UpdateMarkDialog(getContext(), marked, new UpdateMarkDialog.OnMarkUpdateListener() {
                        @Override
                        public void onMarkUpdated(String text) {
                            updateRemark(userId, text);
                        }
                    });
                    dialog.showDialog();
                    break;
                case R.id.btn_my_focus:
                    intent = new Intent(getContext(), BlackListActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.btn_be_focus:
                    intent = new Intent(getContext(), BlackListActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case R.id.btn_block_list:
                    intent = new Intent(getContext(), BlackListActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Does all the view setup and the first load. It runs from onCreateView after ButterKnife
     * binding, so the bound views are non-null here.
     */
    @Override
    protected void lazyLoad() {
        // Posting defers setRefreshing to a later pass of the current thread's looper instead of
        // calling it mid-setup.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        // Pull-to-refresh reruns the same load.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers();
            }
        });
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter userIntentFilter = new IntentFilter("com.ixmeza.wolan.ACTION_BLOCK");
        userIntentFilter.addAction("com.ixmeza.wolan.ACTION_UNFOLLOW");
        // Registered here and unregistered in onDestroyView.
        localBroadcastManager.registerReceiver(userReceiver, userIntentFilter);
        // 设置监听
        mQuickSideBarView.setOnQuickSideBarTouchListener(this);
        // userApi must exist before loadUsers, which uses it, and before any click handler fires.
        userApi = RetrofitClient.getRetrofit().create(UserApi.class);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // With no item animator, the remove and change notifications take effect without
        // animation.
        mRecyclerView.setItemAnimator(null);
        adapter = new FriendsAdapter(users, getContext());
        adapter.setItemClickListener(itemClickListener);
        mRecyclerView.setAdapter(adapter);
        // The load is asynchronous, so the header added just after is already in place when its
        // result notifies the adapter.
        loadUsers();
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_xiao_xi_head, mRecyclerView, false);
        adapter.addHeader(headerView);
        bindHeaderClicks();


    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        mQuickSideBarTipsView.showTips(letter, position, y);
        if (letterPositions.containsKey(letter)) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(letterPositions.get(letter) + adapter.getHeaderCount(), 0);
        }
    }

    @Override
    public void onTouchStateChanged(boolean onTouching) {
        // The tip bubble is visible only while the side bar is being touched.
        mQuickSideBarTipsView.setVisibility(onTouching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Inflates the layout, binds the annotated fields through ButterKnife and keeps the unbinder,
     * then runs lazyLoad right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiao_xi, container, false);
        unbinder = ButterKnife.bind(this, view);
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(userReceiver);
    }
}
