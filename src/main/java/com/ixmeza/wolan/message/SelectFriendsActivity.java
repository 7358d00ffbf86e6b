/*
 * Lets the user pick friends from a list fetched from the server and hands the picked ones back to
 * the caller. On start it seeds selectedFriends with any users passed in under "ats_friend". It
 * then builds the adapter over the friendList and selectedFriends lists and loads friends
 * asynchronously into friendList. One click listener serves two cases: a list row toggles that
 * user's membership in selectedFriends, and the toolbar's right button returns selectedFriends
 * under "data" with RESULT_OK and finishes.
 */
package com.ixmeza.wolan.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.message.adapter.SelectFriendsAdapter;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择好友 activity
 */
public class SelectFriendsActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    EndlessRecyclerView mRecyclerView;

    /**
     * Passed to the adapter and also toggled by the click listener. contains and remove rely on
     * UserBean.equals, so users from the intent match list rows only if equals treats them as the
     * same.
     */
    private ArrayList<UserBean> selectedFriends = new ArrayList<>();
    /**
     * Starts empty and is filled only by loadFriends. The adapter is given this same list and
     * notified after each append.
     */
    private List<UserBean> friendList = new ArrayList<>();
    private SelectFriendsAdapter adapter;
    private UserApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Created before loadFriends runs at the end of this method, which uses it.
        apiService = RetrofitClient.getRetrofit().create(UserApi.class);
        titleView.setText("选择好友");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.ic_check_white_24dp);
        // Rows get this same listener below; the switch inside it tells the two apart by view id.
        rightButton.setOnClickListener(clickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 从 intent 里得到已经 @ 的好友
        ArrayList<UserBean> users =
                getIntent().getParcelableArrayListExtra("ats_friend");
        // The extra is absent when the caller passed none, and the selection then starts empty.
        if (users != null) {
            selectedFriends.addAll(users);
            LogUtils.debug(className, "user name", users.size() + "");
        }
        // Created after selectedFriends is seeded, so preselected users are already in the list
        // the adapter receives.
        adapter = new SelectFriendsAdapter(friendList, selectedFriends, this);
        adapter.setItemClickListener(clickListener);
        mRecyclerView.setAdapter(adapter);
        loadFriends();
    }

    /**
     * 从服务器加载好友数据
     */
    private void loadFriends() {
        // The request runs on the io scheduler and results arrive on the main thread, since onNext
        // touches the adapter. The subscription is added to subscriptions, held by the base class.
        Subscription subscription = apiService.getFriends()
                .subscribeOn(Schedulers.io())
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
                    public void onNext(PageResponse<UserBean> response) {
                        // Appends rather than replaces, so each emitted response adds to the list.
                        friendList.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
        subscriptions.add(subscription);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_item:
                    // 切换当前点击条目的选中状态
                    AppCompatCheckBox checkBox =
                            (AppCompatCheckBox) v.findViewById(R.id.checkbox);
                    // The row's tag must hold its UserBean. The check box is flipped here by hand
                    // to match the change to selectedFriends.
                    UserBean item = (UserBean) v.getTag();
                    if (!selectedFriends.contains(item)) {
                        selectedFriends.add(item);
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                        selectedFriends.remove(item);
                    }
                    break;
                case R.id.btn_right:
                    // 点击完成, 并将选中好友数组放入 intent 中
                    Intent intent = new Intent();
                    // Returns the whole current selection, including users preselected from the
                    // intent that were not toggled off.
                    intent.putParcelableArrayListExtra("data", selectedFriends);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };
}
