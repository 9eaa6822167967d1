/*
 * Builds one session that owns a DAO for ConditionInfo and one for StockInfo. Each DaoConfig from
 * the map is cloned and given an identity scope of the requested type. Each DAO is built on its
 * clone and registered under its entity class, so session-level calls reach the matching DAO.
 * clear empties both identity scopes.
 */
package com.qn.gpcloud.utils.greendao.gen;

import com.qn.gpcloud.utils.greendao.entity.ConditionInfo;
import com.qn.gpcloud.utils.greendao.entity.StockInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conditionInfoDaoConfig;
    private final DaoConfig stockInfoDaoConfig;

    private final ConditionInfoDao conditionInfoDao;
    private final StockInfoDao stockInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before its identity scope is set up, so the shared config in the
        // map stays unchanged. A map with no entry for the class makes clone throw
        // NullPointerException.
        conditionInfoDaoConfig = daoConfigMap.get(ConditionInfoDao.class).clone();
        conditionInfoDaoConfig.initIdentityScope(type);

        stockInfoDaoConfig = daoConfigMap.get(StockInfoDao.class).clone();
        stockInfoDaoConfig.initIdentityScope(type);

        conditionInfoDao = new ConditionInfoDao(conditionInfoDaoConfig, this);
        stockInfoDao = new StockInfoDao(stockInfoDaoConfig, this);

        // Registration links each entity class to its DAO for the base session's generic methods.
        registerDao(ConditionInfo.class, conditionInfoDao);
        registerDao(StockInfo.class, stockInfoDao);
    }
    
    /**
     * Clearing drops cached entity instances, so later loads build new objects from the database.
     */
    public void clear() {
        conditionInfoDaoConfig.getIdentityScope().clear();
        stockInfoDaoConfig.getIdentityScope().clear();
    }

    public ConditionInfoDao getConditionInfoDao() {
        return conditionInfoDao;
    }

    public StockInfoDao getStockInfoDao() {
        return stockInfoDao;
    }

}
