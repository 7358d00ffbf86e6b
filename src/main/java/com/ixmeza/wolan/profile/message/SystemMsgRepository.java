/*
 * Wraps local SQLite access to system messages in RxJava Observables. Counting unread messages,
 * loading a page, deleting and inserting each open the SystemMsgDao from SqliteHelper's session
 * only when subscribed. markAsRead instead updates rows at once on the calling thread. The count
 * and page queries filter by WolanApplication's current user id, so a current user must be present
 * when they are subscribed. No scheduler is set here, so each query runs on the subscribing
 * thread.
 */
package com.ixmeza.wolan.profile.message;

import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.db.SystemMsgDao;
import com.ixmeza.wolan.profile.entity.SystemMsg;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.SqliteHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SystemMsgRepository {

    /**
     * Emits the number of rows flagged unread for the current user. The debug line before it logs
     * the count of all rows in the table, across all users.
     */
    public Observable<Integer> getUnreadCount() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                SystemMsgDao systemMsgDao = SqliteHelper.getSession().getSystemMsgDao();
                LogUtils.debug("ContentValues", "getAllMsgs()", "" + systemMsgDao.queryBuilder().count());
                subscriber.onNext((int) systemMsgDao
                        .queryBuilder()
                        .where(SystemMsgDao.Properties.IsUnRead.eq(true),
                                SystemMsgDao.Properties.UserId.eq(WolanApplication.getCurrentUser().getId()))
                        .count());
            }
        });
    }

    /**
     * page is 1-based and the offset is (page - 1) * pageSize, so page 3 with pageSize 10 skips 20
     * rows. It returns up to 10 of the current user's messages, newest first.
     */
    public Observable<PageResponse<SystemMsg>> loadPage(final int page, final int pageSize) {
        return Observable.create(new Observable.OnSubscribe<PageResponse<SystemMsg>>() {
            @Override
            public void call(Subscriber<? super PageResponse<SystemMsg>> subscriber) {
                SystemMsgDao systemMsgDao = SqliteHelper.getSession().getSystemMsgDao();
                LogUtils.debug("ContentValues", "getAllMsgs()", "" + systemMsgDao.queryBuilder().count());
                long totalCount = systemMsgDao.queryBuilder().where(SystemMsgDao.Properties.UserId.eq(WolanApplication.getCurrentUser().getId())).count();
                List<SystemMsg> msgList = systemMsgDao
                        .queryBuilder()
                        .where(SystemMsgDao.Properties.UserId.eq(WolanApplication.getCurrentUser().getId()))
                        .orderDesc(SystemMsgDao.Properties.Time)
                        .offset((page - 1) * pageSize)
                        .limit(pageSize)
                        .list();
                PageResponse<SystemMsg> response = new PageResponse<>();
                response.setData(msgList);
                // last_page is totalCount divided by pageSize, rounded up. For example, 25
                // messages in pages of 10 give 3, and no messages give 0.
                response.setLast_page((int) Math.ceil((double) (totalCount) / pageSize));
                response.setTotal((int) totalCount);

                subscriber.onNext(response);
            }
        });
    }

    /**
     * Any failure while deleting is passed to onError. On success, null is emitted as the only
     * value.
     */
    public Observable<Object> deleteMsg(final long id) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    SystemMsgDao systemMsgDao = SqliteHelper.getSession().getSystemMsgDao();
                    systemMsgDao.deleteByKey(id);

                    subscriber.onNext(null);
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits the row id returned by the DAO insert.
     */
    public Observable<Long> saveMsg(final SystemMsg msg) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                SystemMsgDao systemMsgDao = SqliteHelper.getSession().getSystemMsgDao();
                subscriber.onNext(systemMsgDao.insert(msg));
            }
        });
    }

    /**
     * Runs immediately rather than on subscription. It clears the unread flag on each given
     * object, then writes all of them in one transaction. If that write fails, the in-memory flags
     * are already false.
     */
    public void markAsRead(SystemMsg... msgs) {
        SystemMsgDao dao = SqliteHelper.getSession().getSystemMsgDao();
        for (SystemMsg msg : msgs) {
            msg.setIsUnRead(false);
        }
        dao.updateInTx(msgs);
    }
}
