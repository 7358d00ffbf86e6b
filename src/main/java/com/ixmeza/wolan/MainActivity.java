package com.ixmeza.wolan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.exchange.ExchangeFragment;
import com.ixmeza.wolan.kuajie.KuaJieFragment;
import com.ixmeza.wolan.message.MessageFragment;
import com.ixmeza.wolan.profile.ProfileFragment;
import com.ixmeza.wolan.search.SearchFragment;

/**
 * Main screen with five tabs: exchange, kuajie, search, messages and profile. A tab's fragment is
 * added the first time it is shown and hidden when another tab is chosen; the shown one gets
 * setUserVisibleHint(true), which runs its lazyLoad once its view exists. The messages tab carries
 * the chat's unread total, refreshed on "com.ixmeza.wolan.ACTION_UPDATE_MEASSEGE". The extra
 * "intent_extra" (from a system-message notification) opens the profile tab.
 */
public class MainActivity extends BaseActivity {
    private static final int[] TAB_IDS = {R.id.tab_exchange, R.id.tab_kuajie, R.id.tab_search,
            R.id.tab_message, R.id.tab_profile};

    private Fragment[] fragments;
    private int current;
    private TextView unreadView;

    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUnread();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadView = (TextView) findViewById(R.id.tv_unread);
        fragments = new Fragment[]{new ExchangeFragment(), new KuaJieFragment(), new SearchFragment(),
                new MessageFragment(), new ProfileFragment()};
        // After a recreation the fragment manager already holds the tabs' fragments.
        for (int i = 0; i < fragments.length; i++) {
            Fragment added = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (added != null) {
                fragments[i] = added;
            }
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        tabs.check(getIntent().getBooleanExtra("intent_extra", false) ? R.id.tab_profile : R.id.tab_exchange);
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver,
                new IntentFilter("com.ixmeza.wolan.ACTION_UPDATE_MEASSEGE"));
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
                fragments[i].setUserVisibleHint(false);
            }
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index], "tab" + index);
        }
        transaction.commitNow();
        current = index;
        fragments[index].setUserVisibleHint(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first tab is chosen in onCreate, before its fragment has a view, so the hint is given
        // again here; lazyLoad still runs only once.
        fragments[current].setUserVisibleHint(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnread();
    }

    private void refreshUnread() {
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        unreadView.setText(String.valueOf(count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fragments that ask through the activity (BaseUploadPhotoFragment) get the result here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }
}
