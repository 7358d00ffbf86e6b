/*
 * Shows one of three user lists (followed users, followers or blocked users), chosen by the "type"
 * intent extra, and lets the user act on each row. initToolbar reads the type, attaches a
 * FriendsAdapter over the shared users list and calls loadUsers, which fetches the matching list
 * on an IO thread and appends it on the main thread. Row clicks go through itemClickListener,
 * which climbs to the row root to read the user id and then opens a chat, unfollows, or toggles
 * blocking. A successful unfollow or block change removes the row from users and the adapter
 * together and can send a local broadcast so other screens react.
 */
package com.ixmeza.wolan.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.message.adapter.FriendsAdapter;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BlackListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    EndlessRecyclerView mRecyclerView;

    /**
     * Created in initToolbar, before loadUsers, which is its first use.
     */
    private UserApi userApi;

    /**
     * 1 关注 2 粉丝 3 黑名单
     */
    private int listType;

    private FriendsAdapter adapter;
    /**
     * Backing list of the adapter, so each add or remove here is paired with the matching notify
     * call on the adapter.
     */
    private List<UserBean> users = new ArrayList<>();
    /**
     * One listener serves every clickable part of a row; the clicked view's id picks the action
     * and the id lookup climbs to the row root.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long id = getUserIdFromView(v);
            switch (v.getId()){
                case R.id.rl_item:
                    // Rows in the blocked list do not open a chat; the other lists pass the user
                    // to ChatActivity as a SimpleUser under the "user" extra.
                    if (listType != 3){
                        Intent intent = new Intent(BlackListActivity.this, ChatActivity.class);
                        UserBean user  = users.get(findPositionById(id));
                        intent.putExtra("user",new SimpleUser(user));
                        startActivity(intent);
                    }
                    break;
                case R.id.btn_unfollow:
                    unfollowUser(id);// 取消关注
                    break;
                case R.id.btn_block:
                    // 加入或移出黑名单
                    onBlockClicked(id,((Button)v).getText().toString());
                    break;
            }

        }
    };

    /**
     * Walks up the parent chain until it reaches the view with id item_root, whose tag must hold
     * the user id as a Long; for a button one level below item_root this takes one recursive step.
     */
    private long getUserIdFromView(View view){
        if (view.getId() == R.id.item_root){
            return (long)(view.getTag());
        }
        return getUserIdFromView((View) view.getParent());
    }

    /**
     * 根据id查找位置
     *
     * @param id 用户id
     */
    private int findPositionById(long id) {
        // Stays -1 when no user has that id; the scan runs in list order and the first match wins.
        int position = -1;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Calls the unfollow endpoint on the IO scheduler and handles the reply on the main thread;
     * errors go to showError, and when handleResponse returns true the removal and broadcast are
     * skipped.
     */
    private void unfollowUser(final long userId) {
        showProgress(null);
        Subscription subscription = userApi.unfollowUser(userId).subscribeOn(Schedulers.io())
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
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        if (handleResponse(stringObjectResponse)) return;
                        hideProgress();
                        // The position is looked up when the reply arrives, so it matches the list
                        // as it is at that moment.
                        int position = findPositionById(userId);
                        UserBean user = users.remove(position);
                        // 发送取关广播
                        Intent intent = new Intent("com.ixmeza.wolan.ACTION_UNFOLLOW");
                        intent.putExtra("_username",user.getUsername());
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                        // Adapter positions count header rows first; with one header, list index 2
                        // is adapter row 3.
                        adapter.notifyItemRemoved(position + adapter.getHeaderCount());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Picks the endpoint and toolbar title from listType, then appends the returned page to users
     * and redraws the list.
     */
    private void loadUsers() {
        Observable<PageResponse<UserBean>> userObservable = null;
        int title = 0;
        // 1 关注  2 粉丝  3 黑名单
        switch (listType) {
            case 1:
                userObservable = userApi.getFollows();
                title = R.string.following;
                break;
            case 2:
                userObservable = userApi.getFollowers();
                title = R.string.followed;
                break;
            case 3:
                userObservable = userApi.getBlockedUsers();
                title = R.string.black_list;
                break;
        }
        // title is the string resource id chosen by the switch above.
        titleView.setText(title);
        Subscription subscription = userObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(PageResponse<UserBean> userBeanPageResponse) {
                        if (handleResponse(userBeanPageResponse)) {
                            return;
                        }
                        // Results are appended to users rather than replacing its contents.
                        users.addAll(userBeanPageResponse.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
        subscriptions.add(subscription);
    }



    /**
     * If the button shows the black_list label the user is blocked, otherwise unblocked. The chat
     * SDK's local blacklist is updated first, and only after it emits does flatMap call the
     * matching server endpoint, so an SDK exception ends the chain before any server call. On
     * success the row is removed and, only for a block, ACTION_BLOCK is broadcast with the
     * username, which makes ChatFragment delete that conversation.
     */
    private void onBlockClicked(final long id, String currState) {
        showProgress(null);
        final boolean shouldBlock = TextUtils.equals(currState, getText(R.string.black_list));
        // The position is captured at click time and reused for notifyItemRemoved once the reply
        // arrives.
        final int position = findPositionById(id);
        final UserBean user = users.get(position);

        Subscription subscription = updateBlockList(shouldBlock,user.getUsername())
                .flatMap(new Func1<Object, Observable<ObjectResponse<String>>>() {
                    @Override
                    public Observable<ObjectResponse<String>> call(Object aVoid) {
                        return shouldBlock ? userApi.blockUser(user.getId())
                                : userApi.unblockUser(user.getId());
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
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        if (handleResponse(stringObjectResponse)) return;
                        hideProgress();

                        // The list removal is by object, while the adapter notification uses the
                        // click-time position plus the header count.
                        users.remove(user);
                        adapter.notifyItemRemoved(position + adapter.getHeaderCount());


                        if (shouldBlock) {
                            Intent intent = new Intent("com.ixmeza.wolan.ACTION_BLOCK");
                            intent.putExtra("_username",user.getUsername());
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                        }
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Wraps the SDK blacklist call in an Observable so it runs on the caller's subscribeOn
     * scheduler; it emits one null item on success, which only triggers the flatMap, or the
     * HyphenateException as an error.
     */
    private Observable<Object> updateBlockList(final boolean shouldBlock, final String username) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    if (shouldBlock) {
                        EMClient.getInstance().contactManager().addUserToBlackList(username, true);
                    } else {
                        EMClient.getInstance().contactManager().removeUserFromBlackList(username);
                    }
                    subscriber.onNext(null);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        userApi = RetrofitClient.getRetrofit().create(UserApi.class);

        listType = getIntent().getIntExtra("type",-1);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // new 适配器
        adapter = new FriendsAdapter(users,this,listType);
        adapter.setItemClickListener(itemClickListener);
        mRecyclerView.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so the notify in onNext has a list
        // view to update.
        loadUsers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        // Binding must come before initToolbar, which uses mRecyclerView.
        ButterKnife.bind(this);

        initToolbar();
    }
}
