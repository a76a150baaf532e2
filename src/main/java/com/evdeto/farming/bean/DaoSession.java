/*
 * Per-session holder of the seven entity DAOs, built from the config map that DaoMaster prepared.
 * For each DAO, the constructor clones its config, gives the clone an identity scope of the
 * requested type, builds the DAO on it and registers it under its entity class, so generic session
 * calls can route by entity type. Because the configs are clones, each session keeps its own
 * entity cache. clear empties those caches without touching the database. The getters return the
 * same DAO instances for the life of the session.
 */
package com.evdeto.farming.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

// 管理表实例（表实体和表dao的map集合）
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned configs owned by this session; their identity scopes hold the cached entities that
     * clear() empties.
     */
    private final DaoConfig expertTypeEntityDaoConfig;
    private final DaoConfig groupChatMessageToTopBeanDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig groupIsNoticeBeanDaoConfig;
    private final DaoConfig hxUserInfoDaoConfig;
    private final DaoConfig myTrajectoryDaoConfig;
    private final DaoConfig singleChatWhichGroupEntityDaoConfig;

    private final ExpertTypeEntityDao expertTypeEntityDao;
    private final GroupChatMessageToTopBeanDao groupChatMessageToTopBeanDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupIsNoticeBeanDao groupIsNoticeBeanDao;
    private final HxUserInfoDao hxUserInfoDao;
    private final MyTrajectoryDao myTrajectoryDao;
    private final SingleChatWhichGroupEntityDao singleChatWhichGroupEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the shared map's config free of this session's scope. get returns null,
        // and this line throws, if the DAO class was never registered in DaoMaster.
        expertTypeEntityDaoConfig = daoConfigMap.get(ExpertTypeEntityDao.class).clone();
        // The scope type comes from DaoMaster.newSession; the no-argument overload passes
        // IdentityScopeType.Session.
        expertTypeEntityDaoConfig.initIdentityScope(type);

        groupChatMessageToTopBeanDaoConfig = daoConfigMap.get(GroupChatMessageToTopBeanDao.class).clone();
        groupChatMessageToTopBeanDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        groupIsNoticeBeanDaoConfig = daoConfigMap.get(GroupIsNoticeBeanDao.class).clone();
        groupIsNoticeBeanDaoConfig.initIdentityScope(type);

        hxUserInfoDaoConfig = daoConfigMap.get(HxUserInfoDao.class).clone();
        hxUserInfoDaoConfig.initIdentityScope(type);

        myTrajectoryDaoConfig = daoConfigMap.get(MyTrajectoryDao.class).clone();
        myTrajectoryDaoConfig.initIdentityScope(type);

        singleChatWhichGroupEntityDaoConfig = daoConfigMap.get(SingleChatWhichGroupEntityDao.class).clone();
        singleChatWhichGroupEntityDaoConfig.initIdentityScope(type);

        // Each DAO reads its config's identity scope when constructed, so initIdentityScope must
        // run before these lines; otherwise the DAO would work without a cache.
        expertTypeEntityDao = new ExpertTypeEntityDao(expertTypeEntityDaoConfig, this);
        groupChatMessageToTopBeanDao = new GroupChatMessageToTopBeanDao(groupChatMessageToTopBeanDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        groupIsNoticeBeanDao = new GroupIsNoticeBeanDao(groupIsNoticeBeanDaoConfig, this);
        hxUserInfoDao = new HxUserInfoDao(hxUserInfoDaoConfig, this);
        myTrajectoryDao = new MyTrajectoryDao(myTrajectoryDaoConfig, this);
        singleChatWhichGroupEntityDao = new SingleChatWhichGroupEntityDao(singleChatWhichGroupEntityDaoConfig, this);

        // Maps each entity class to its DAO so AbstractDaoSession methods such as insert or load
        // can find the DAO from an entity or its class.
        registerDao(ExpertTypeEntity.class, expertTypeEntityDao);
        registerDao(GroupChatMessageToTopBean.class, groupChatMessageToTopBeanDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(GroupIsNoticeBean.class, groupIsNoticeBeanDao);
        registerDao(HxUserInfo.class, hxUserInfoDao);
        registerDao(MyTrajectory.class, myTrajectoryDao);
        registerDao(SingleChatWhichGroupEntity.class, singleChatWhichGroupEntityDao);
    }

    /**
     * Drops the cached entities in all seven scopes. Later loads read fresh rows, and objects
     * returned earlier are no longer the cached instances.
     */
    public void clear() {
        expertTypeEntityDaoConfig.clearIdentityScope();
        groupChatMessageToTopBeanDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        groupIsNoticeBeanDaoConfig.clearIdentityScope();
        hxUserInfoDaoConfig.clearIdentityScope();
        myTrajectoryDaoConfig.clearIdentityScope();
        singleChatWhichGroupEntityDaoConfig.clearIdentityScope();
    }

    public ExpertTypeEntityDao getExpertTypeEntityDao() {
        return expertTypeEntityDao;
    }

    public GroupChatMessageToTopBeanDao getGroupChatMessageToTopBeanDao() {
        return groupChatMessageToTopBeanDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public GroupIsNoticeBeanDao getGroupIsNoticeBeanDao() {
        return groupIsNoticeBeanDao;
    }

    public HxUserInfoDao getHxUserInfoDao() {
        return hxUserInfoDao;
    }

    public MyTrajectoryDao getMyTrajectoryDao() {
        return myTrajectoryDao;
    }

    public SingleChatWhichGroupEntityDao getSingleChatWhichGroupEntityDao() {
        return singleChatWhichGroupEntityDao;
    }

}
