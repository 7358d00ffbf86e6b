/*
 * Resolves chat usernames to SimpleUser records, reading the local cache through UserCache first
 * and asking the server only on a miss. loadUsers drives the lookup: it queries the cache, then
 * flatMaps into either the cached user or fetchRemoteUsers, which writes what it receives back
 * into the cache. cacheUsers is a separate path that stores a whole server list in one
 * transaction.
 */
package com.ixmeza.wolan.chat.manager;

import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.chat.cache.UserCache;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.util.SqliteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class UserLoader {

    private UserCache userCache = new UserCache();
    /**
     * Created once per loader from the shared Retrofit instance.
     */
    private final UserApi userApi = RetrofitClient.getRetrofit().create(UserApi.class);

    /**
     * Sends all the usernames in one request under the key usernames and maps the reply to a
     * single user, the first entry of the data list. A nonzero status_code or an empty list yields
     * null instead.
     */
    private Observable<SimpleUser> fetchRemoteUsers(String[] usernames) {
        HashMap data = new HashMap<>();
        data.put("usernames", usernames);
        return userApi.getEasemobUsers(data)
                .map(new Func1<PageResponse<UserBean>, SimpleUser>() {
                    @Override
                    public SimpleUser call(PageResponse<UserBean> listPageResponse) {
                        SimpleUser user = null;
                        if (listPageResponse.getStatus_code() == 0) {
                            List<UserBean> beans = listPageResponse.getData();
                            if (beans != null && !beans.isEmpty()) {
                                user = new SimpleUser(beans.get(0));
                                // UserCache.save is built with Observable.create, so subscribe()
                                // runs the insert right away on the current thread, and the row is
                                // written before user is returned.
                                userCache.save(user).subscribe();
                            }
                        }
                        return user;
                    }
                });
    }

    /**
     * Converts every UserBean to a SimpleUser, writes them all in one transaction with
     * insertOrReplaceInTx, then emits the converted list. An empty input emits an empty list.
     */
    public Observable<List<SimpleUser>> cacheUsers(final List<UserBean> users) {
        return Observable.create(new Observable.OnSubscribe<List<SimpleUser>>() {
            @Override
            public void call(Subscriber<? super List<SimpleUser>> subscriber) {
                List<SimpleUser> simpleUsers = new ArrayList<>();
                for (UserBean user : users) {
                    simpleUsers.add(new SimpleUser(user));
                }
                SqliteHelper.getSession().getSimpleUserDao().insertOrReplaceInTx(simpleUsers);
                subscriber.onNext(simpleUsers);
            }
        });
    }


    // Looks up the local cache first and falls back to the server.
    public Observable<SimpleUser> loadUsers(final String[] usernames) {
        // Only the first cached match is emitted, even when several usernames are given, and on a
        // miss the whole array goes to the server. Example: for [a, b] with only b cached, b alone
        // is emitted; with neither cached, the first server entry is emitted.
        return userCache.findByUsernames(usernames)
                .flatMap(new Func1<List<SimpleUser>, Observable<SimpleUser>>() {
                    @Override
                    public Observable<SimpleUser> call(List<SimpleUser> simpleUsers) {
                        if (simpleUsers != null && !simpleUsers.isEmpty()) {
                            return Observable.just(simpleUsers.get(0));
                        } else {
                            return fetchRemoteUsers(usernames);
                        }

                    }
                });
    }
}
