/*
 * Lazily opens one writable greenDAO database, lan.db in the app cache directory, and one
 * DaoSession over it, keeping both in static fields that every query helper shares. getSession
 * opens the database through getDatabase on first use, so any helper can be called first. City
 * lookups filter CityDao rows by gbName or parentCode, clearCities deletes them all, and getUser
 * returns the first stored user.
 */
package com.ixmeza.wolan.util;

import android.util.Log;

import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.db.CityDao;
import com.ixmeza.wolan.db.DaoMaster;
import com.ixmeza.wolan.db.DaoSession;
import com.ixmeza.wolan.db.UserDao;
import com.ixmeza.wolan.profile.entity.City;
import com.ixmeza.wolan.profile.entity.User;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class SqliteHelper {
    private static volatile DaoSession session;
    public static Database database;

    static {
        session = null;
        database = null;
    }

    /**
     * Static synchronized, so concurrent first calls build only one session; it holds the same
     * class lock that getDatabase takes.
     */
    public static synchronized DaoSession getSession() {

        if (session == null) {    //懒加载
            session = new DaoMaster(getDatabase()).newSession();
        }

        return session;
    }

    public static City getCity(String zoneName) {
        CityDao cityDao = getSession().getCityDao();
        QueryBuilder< City> qb = cityDao.queryBuilder();
        // unique returns null when no city has this name and throws if more than one does.
        return qb.where(CityDao.Properties.gbName.eq(zoneName)).unique();
    }

    public static List<City> getCitiesByCode(int code) {
        DaoSession session = getSession();
        CityDao cityDao = session.getCityDao();

        QueryBuilder<City> builder = cityDao.queryBuilder();

        // Counts every city row, because the where clause is added only afterwards.
        Log.d("this", builder.count() +"");

        // These static flags make greenDAO log the SQL and bound values of queries it builds.
        builder.LOG_SQL = true;
        builder.LOG_VALUES = true;
        return builder.where(CityDao.Properties.parentCode.eq(code)).list();
    }


    public static synchronized Database getDatabase() {
        // The file lives in the cache directory, which the system may clear, so the data can
        // vanish between runs.
        if (database == null) {    //懒加载
            String cachePath = WolanApplication.getInstance().getCacheDir().getAbsolutePath();
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(WolanApplication.getInstance(), cachePath + "/lan.db", null);

            database = helper.getWritableDb();

        }
        return database;
    }

    public static void clearCities() {
        getSession().getCityDao().deleteAll();
    }

    public static List<City> getAllCities() {
        DaoSession session = getSession();
        CityDao cityDao = session.getCityDao();


        // Returns only rows whose parentCode is -1.
        return cityDao.queryBuilder().where(CityDao.Properties.parentCode.eq(-1)).list();
    }

    public static User getUser(){
        DaoSession session = getSession();
        UserDao userDao=session.getUserDao();
        QueryBuilder<User> builder = userDao.queryBuilder();
        builder.LOG_SQL = true;
        builder.LOG_VALUES = true;

        LogUtils.debug("SqliteHelper.class",
                "loadUser", "" + builder.count());
        // loadAll reads every user and this takes the first; with no rows, get(0) throws
        // IndexOutOfBoundsException.
        return userDao.loadAll().get(0);
    }
}
