/*
 * Base activity that the app's screens extend. It wires a ResponseErrorHandler in onCreate, and
 * the message, progress, error and response helpers all forward to it. It registers the activity
 * with ActivityStack and unsubscribes tracked rx subscriptions on destroy. Page tracking and a
 * chat connection listener are tied to the pause/resume pair. Losing the chat session to another
 * device triggers a forced-logout dialog.
 */
package com.ixmeza.wolan.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import com.stats.agent.PageTracker;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.ChooseActivity;
import com.ixmeza.wolan.base.response.BaseResponse;
import com.ixmeza.wolan.common.ActivityStack;
import com.ixmeza.wolan.util.LogUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected ResponseErrorHandler errorHandler;
    protected TextView titleView;
    protected ImageButton rightButton;
    protected String className;
    /**
     * Subclasses add their rx subscriptions here so onDestroy can cancel them with the activity.
     */
    protected List<Subscription> subscriptions;

    public BaseActivity() {
        // The full class name, captured once, serves as the log tag in handleResponse.
        this.className = this.getClass().getName();
        this.subscriptions = new ArrayList<>();
    }

    /**
     * Call after setContentView. Layouts without these ids leave the fields null, and the toolbar
     * setup is skipped when there is no toolbar. The title is cleared so titleView can carry the
     * text instead.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        rightButton = (ImageButton) findViewById(R.id.btn_right);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.left_jiantou);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
    }

    /**
     * errorHandler is assigned only in onCreate, so this and the other helpers below need onCreate
     * to have run first.
     */
    public void showMessage(@StringRes int message) {
        errorHandler.showMessage(message);
    }

    public void showMessage(CharSequence message) {
        errorHandler.showToast(message);
    }

    public void navigateTo(Class clazz) {
        startActivity(new Intent(this, clazz));
    }


    protected void showProgress(String message) {
        errorHandler.showProgress(message);
    }

    public void showError(Throwable e) {
        errorHandler.showError(e);
    }

    /**
     * Logs the response body, then returns whatever the handler decides. Callers branch on this
     * boolean.
     */
    public boolean handleResponse(BaseResponse response) {
        LogUtils.debug(className, "ResponseBody", response.toString());
        return errorHandler.handleResponse(response);
    }

    public void hideProgress() {
        errorHandler.hideProgress();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ResponseErrorHandler(this);
        // Pushes this activity onto ActivityStack; onDestroy removes it again.
        ActivityStack.push(new WeakReference<>(this).get());
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        // Cancels only live subscriptions, skipping null entries and those already finished. The
        // list is then cleared so nothing is held after destroy.
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon sends android.R.id.home, which closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        // Removed here and re-added in onResume, so only the foreground activity reacts to
        // disconnects and the same listener is never added twice.
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * Chat connection listener shared by the pause/resume pair above. Only disconnect codes are
     * acted on.
     */
    private EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int errorCode) {
            // USER_REMOVED falls into an empty branch. Only USER_LOGIN_ANOTHER_DEVICE produces a
            // dialog; every other code does nothing.
            if (errorCode == EMError.USER_REMOVED) {
                // a removed account is not handled here
            } else if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                // runOnUiThread makes sure the dialog is built and shown on the main thread,
                // whatever thread delivers the callback.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new AlertDialog.Builder(BaseActivity.this)
                                .setTitle("账号被强制下线")
                                .setMessage("你的账号在其他地方登录,你已被强制下线,如果不是本人操作，请尽快修改密码")
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On confirm, the order is: log out of chat, then
                                        // ActivityStack.exitAll(), then start ChooseActivity from
                                        // this activity's context.
                                        EMClient.getInstance().logout(true);
                                        ActivityStack.exitAll();
                                        navigateTo(ChooseActivity.class);
                                    }
                                }).show();
                    }

                });
            }
        }
    };
}
