/*
 * Holds process-wide state for the app: a static reference to the running Application, the cached
 * access token and current user, and a count of started activities. Token and user are loaded
 * lazily, from preferences and from the local database, on first read, and the setters can replace
 * them. onCreate stores the instance first, then sets up activity tracking, messaging and push.
 */
package com.ixmeza.wolan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ixmeza.wolan.account.entity.AccessToken;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.PrefsUtils;
import com.ixmeza.wolan.util.SqliteHelper;
import com.ixmeza.wolan.util.message.EaseHelper;
import com.ixmeza.wolan.util.message.MessageDispatcher;
import com.hyphenate.chat.EMClient;

public class WolanApplication extends Application {
    private static WolanApplication instance;
    private static AccessToken accountInfo;
    private static User currentUser;
    private boolean enabled = true;
    /**
     * Counts started minus stopped activities. Each activity adds one between onStart and onStop,
     * so zero means none of this process's activities is visible.
     */
    private int activityCount;

    public static WolanApplication getInstance() {
        return instance;
    }

    public static void setAccountInfo(AccessToken token) {
        accountInfo = token;
    }

    public static void setCurrentUser(User currentUser) {
        WolanApplication.currentUser = currentUser;
    }

    /**
     * Falls back to SqliteHelper only while the cache is null. A null from the database is retried
     * on the next call, and a value given to setCurrentUser wins over the stored one.
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            currentUser = SqliteHelper.getUser();
        }
        return currentUser;
    }

    /**
     * With no saved "token" preference, the JSON "{}" is parsed. That gives an AccessToken with
     * default field values rather than null, cached until setAccountInfo replaces it. This needs
     * getInstance set, so it must only run after onCreate.
     */
    public static AccessToken getAccountInfo() {
        if (accountInfo == null) {
            String tokenJson = PrefsUtils.getStringOrDefault(getInstance(),
                    "token", "{}");
            accountInfo = new Gson().fromJson(tokenJson, AccessToken.class);
        }
        return accountInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because getAccountInfo reads preferences through getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                LogUtils.debug(getClass().getName(), "onActivityStopped", " " + activityCount);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                LogUtils.debug(getClass().getName(), "onActivityStarted", " " + activityCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
        com.b.a.a_2.a(this);

        // The listener registration and debug-off run only when the dispatcher reports a
        // successful init. Push setup below runs either way.
        if (MessageDispatcher.getInstance().init(this, null)) {
            EaseHelper.getInstance().registerListener(this);
            EMClient.getInstance().setDebugMode(false);
        }

        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
    }
}
