/*
 * Builds one greenDAO session over a database for four entity types: for each it copies the shared
 * config from the map, gives the copy an identity scope of the requested type, builds the DAO on
 * that copy and this session, and registers it under its entity class. The getters hand out the
 * same four DAO instances for the whole life of the session.
 */
package com.ixmeza.wolan.db;

import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.profile.entity.City;
import com.ixmeza.wolan.profile.entity.SystemMsg;
import com.ixmeza.wolan.profile.entity.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig simpleUserConfig;
    private final DaoConfig cityConfig;
    private final DaoConfig systemMsgConfig;
    private final DaoConfig userConfig;

    private final SimpleUserDao simpleUserDao;
    private final CityDao cityDao;
    private final SystemMsgDao systemMsgDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the map's config untouched, so the identity scope set on the next line
        // belongs to this session alone. A missing map entry throws a NullPointerException here.
        simpleUserConfig = daoConfigMap.get(SimpleUserDao.class).clone();
        simpleUserConfig.initIdentityScope(type);

        cityConfig = daoConfigMap.get(CityDao.class).clone();
        cityConfig.initIdentityScope(type);

        systemMsgConfig = daoConfigMap.get(SystemMsgDao.class).clone();
        systemMsgConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each gets this session so
        // it can reach the session.
        simpleUserDao = new SimpleUserDao(simpleUserConfig, this);
        cityDao = new CityDao(cityConfig, this);
        systemMsgDao = new SystemMsgDao(systemMsgConfig, this);
        userDao = new UserDao(userConfig, this);

        // registerDao maps each entity class to its DAO, so AbstractDaoSession's generic calls
        // that take an entity can find the right DAO.
        registerDao(SimpleUser.class, simpleUserDao);
        registerDao(City.class, cityDao);
        registerDao(SystemMsg.class, systemMsgDao);
        registerDao(User.class, userDao);
    }
    
    public SimpleUserDao getSimpleUserDao() {
        return simpleUserDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public SystemMsgDao getSystemMsgDao() {
        return systemMsgDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
