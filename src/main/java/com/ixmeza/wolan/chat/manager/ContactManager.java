/*
 * Runs contact work off the main thread with RxJava and reports back through one LoadCallback. It
 * checks and toggles a user's blacklist state through EMClient, and it fetches a user's home page
 * to store in the local user cache. Each operation it starts keeps its Subscription in a shared
 * list, so the owner can cancel all pending work with unsubscribeAll. Results of the blacklist
 * calls arrive on the main thread, while the cache fetch reports nothing.
 */
package com.ixmeza.wolan.chat.manager;

import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.chat.LoadCallback;
import com.ixmeza.wolan.chat.cache.UserCache;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.HomePageBean;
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

public class ContactManager {

    /**
     * Receives onResult from checkBlacklist, onComplete from toggleBlacklist, and onError from
     * both; fetchAndCacheUser never calls it.
     */
    private LoadCallback callback;
    /**
     * Grows with every call and is emptied only by unsubscribeAll, so finished subscriptions stay
     * in it until then.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    private UserCache userCache = new UserCache();

    public ContactManager(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels whatever is still running so that no callback fires after the owner is gone. Null
     * and already finished entries are skipped, then the list is cleared so the manager can be
     * used again.
     */
    public void unsubscribeAll() {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    /**
     * Fetches the home page for userId on the io scheduler. When status_code is 0, the data is
     * turned into a SimpleUser and saved locally; any other status becomes an error carrying the
     * server message. The empty subscriber drops both errors and results.
     */
    public void fetchAndCacheUser(long userId) {
        Subscription subscription = RetrofitClient.getRetrofit().create(UserApi.class)
                .getHomePage(userId)
                .flatMap(new Func1<ObjectResponse<HomePageBean>, Observable<?>>() {
                    @Override
                    public Observable<?> call(ObjectResponse<HomePageBean> response) {
                        if (response.getStatus_code() == 0) {
                            return userCache.save(new SimpleUser(response.getData()));
                        }
                        return Observable.error(new Throwable(response.getMessage()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });

        // Kept so that unsubscribeAll can cancel the request if it is still in flight.
        subscriptions.add(subscription);
    }

    /**
     * Emits true when username is on the blacklist. The locally held list is checked first, and
     * the server is asked only when that list is null, empty or lacks the name, so a local hit
     * skips the network.
     */
    public void checkBlacklist(final String username) {

        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                try {
                    List<String> usernames = EMClient.getInstance().contactManager().getBlackListUsernames();
                    // Example: with a local list of [a, b] and username c, c is missing, so the
                    // server list is fetched; if that list is [a, b, c], the result is true.
                    if (usernames == null || usernames.isEmpty() || !usernames.contains(username)) {
                        usernames = EMClient.getInstance().contactManager().getBlackListFromServer();
                    }
                    // Whenever the local list did not contain the name, usernames here holds the
                    // server's list.
                    subscriber.onNext(usernames.contains(username));
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // An SDK failure goes to onError, which passes it to callback.onError on the
                    // main thread.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Boolean blacklisted) {
                        handleResult(blacklisted);
                    }

                    // Passes the flag to callback.onResult, which runs on the main thread because
                    // of the observeOn above.
                    public void handleResult(Boolean result) {
                        callback.onResult(result);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * blacklisted describes the current state, so true removes username from the blacklist and
     * false adds it. On success the callback's onComplete runs on the main thread; an SDK failure
     * goes to onError.
     */
    public void toggleBlacklist(final String username, final boolean blacklisted) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    if (blacklisted)
                        EMClient.getInstance().contactManager().removeUserFromBlackList(username);
                    else
                        EMClient.getInstance().contactManager().addUserToBlackList(username, false);
                    // Emits null only as a signal: onNext, not onCompleted, is what triggers
                    // callback.onComplete.
                    subscriber.onNext(null);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        callback.onComplete();
                    }
                });
        subscriptions.add(subscription);
    }
}
