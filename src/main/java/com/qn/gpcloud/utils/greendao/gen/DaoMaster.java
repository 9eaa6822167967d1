/*
 * Ties the schema to the two DAOs. The constructor registers ConditionInfoDao and StockInfoDao on
 * an open database, newSession hands their configs to a DaoSession, and the static helpers create
 * or drop both tables. OpenHelper creates the tables when the database file is new. DevOpenHelper,
 * when the stored version is lower than SCHEMA_VERSION, drops both tables and recreates them, so
 * every cached row is lost on an upgrade.
 */
package com.qn.gpcloud.utils.greendao.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs. Hand-written in greenDAO 3.0's generated form,
 * matching DaoSession, ConditionInfoDao and StockInfoDao.
 */
public class DaoMaster extends AbstractDaoMaster {
    // 2: STOCK_INFO 增加了 IS_SINGLE 列
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ConditionInfoDao.createTable(db, ifNotExists);
        StockInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ConditionInfoDao.dropTable(db, ifExists);
        StockInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession clones the config of both DAOs, so both must be registered.
        registerDaoClass(ConditionInfoDao.class);
        registerDaoClass(StockInfoDao.class);
    }

    public DaoSession newSession() {
        // With the Session identity scope, the session hands back the same entity object for the
        // same key while the session lives, instead of building a new object for each query.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means the tables are created without IF NOT EXISTS, which suits a new file;
            // onUpgrade reaches this call only after dropping the tables with IF EXISTS.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade; the tables are only caches of server data. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
