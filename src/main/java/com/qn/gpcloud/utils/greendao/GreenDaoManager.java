/*
 * Opens the local SQLite database once, through DaoMaster's DevOpenHelper, and keeps the single
 * DaoSession that every caller shares. The database is opened writable in the private constructor,
 * so the first getInstance call does the disk work and any schema upgrade.
 */
package com.qn.gpcloud.utils.greendao;

import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.utils.greendao.gen.DaoMaster;
import com.qn.gpcloud.utils.greendao.gen.DaoSession;

/**
 * 数据库管理：打开 gpcloud.db 并持有唯一的 DaoSession
 */
public class GreenDaoManager {
    private static final String DB_NAME = "gpcloud.db";
    private static GreenDaoManager mInstance;

    private DaoSession mDaoSession;

    private GreenDaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContextObject(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * 主线程与数据库线程都会调用，故加锁
     */
    public static synchronized GreenDaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new GreenDaoManager();
        }
        return mInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
