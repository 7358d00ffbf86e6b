/*
 * Wraps reads and writes of the local user table in cold Observables, so each query runs only when
 * subscribed and on whatever thread that subscription runs. save stores one user and
 * findByUsernames reads a batch; UserLoader and ContactManager build on both.
 */
package com.ixmeza.wolan.chat.cache;

import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.db.SimpleUserDao;
import com.ixmeza.wolan.util.SqliteHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class UserCache {

    public Observable<Long> save(final SimpleUser user) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // insertOrReplace overwrites a row with the same key, so saving a user twice
                // updates the row instead of adding another. The returned row id is emitted only
                // when it is positive; otherwise nothing is emitted.
                long id = SqliteHelper.getSession().getSimpleUserDao().insertOrReplace(user);
                if (id > 0) {
                    subscriber.onNext(id);
                }
            }
        });
    }

    public Observable<List<SimpleUser>> findByUsernames(final Object[] usernames) {
        return Observable.create(new Observable.OnSubscribe<List<SimpleUser>>() {
            @Override
            public void call(Subscriber<? super List<SimpleUser>> subscriber) {
                // Matches every row whose username is in the array. When nothing matches, the
                // result is an empty list rather than an error, and loadUsers relies on that to
                // fall back to the server.
                List<SimpleUser> users = SqliteHelper.getSession().getSimpleUserDao().queryBuilder()
                        .where(SimpleUserDao.Properties.username.in(usernames))
                        .list();
                subscriber.onNext(users);
            }
        });
    }
}
