/*
 * Holds the followed-stock list in one shared ArrayList and copies it to a greenDAO table.
 * Creating the singleton queues a database read. Its result replaces the list on the main thread
 * and posts RefreshStockEvent, unless refreshLocalData has already run. refreshLocalData replaces
 * the list at once and queues a rewrite of the table on the same single-thread executor.
 */
package com.qn.gpcloud.manager;

import android.os.Handler;
import android.os.Looper;

import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.event.RefreshStockEvent;
import com.qn.gpcloud.utils.greendao.GreenDaoManager;
import com.qn.gpcloud.utils.greendao.entity.StockInfo;
import com.qn.gpcloud.utils.greendao.gen.StockInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注股票缓存：内存中的列表供 StockAdapter 直接使用，数据库中的副本供下次启动先行显示。
 * 列表只在主线程改动；数据库读写都在同一个后台线程中依次执行。
 */
public class StockManager {
    private static StockManager mInstance;

    /**
     * Callers such as adapters may keep this reference, so its contents are replaced with clear
     * and addAll instead of assigning a new list.
     */
    private final List<StockInfo> mStockInfoList = new ArrayList<>(); // 始终是同一个实例
    private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mRefreshed = false; // 已有服务器数据时，晚到的缓存不再覆盖

    private StockManager() {
        loadLocalData();
    }

    public static StockManager getInstance() {
        if (mInstance == null) {
            mInstance = new StockManager();
        }
        return mInstance;
    }

    /**
     * 读取缓存，完成后在主线程发 RefreshStockEvent
     */
    private void loadLocalData() {
        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Ordering by id returns rows in the order refreshLocalData inserted them, which
                // is the server's order.
                final List<StockInfo> stockInfos = getDao().queryBuilder()
                        .orderAsc(StockInfoDao.Properties.Id).list();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mRefreshed) {
                            mStockInfoList.clear();
                            mStockInfoList.addAll(stockInfos);
                            EventBus.getDefault().post(new RefreshStockEvent());
                        }
                    }
                });
            }
        });
    }

    /**
     * 用服务器返回的列表（已排序）替换内存列表，并在后台重写数据库
     */
    public void refreshLocalData(List<Body.StockInfo> stockInfoProtoList) {
        mRefreshed = true;
        long now = System.currentTimeMillis();
        final List<StockInfo> stockInfos = new ArrayList<>();
        for (Body.StockInfo proto : stockInfoProtoList) {
            // A null id lets the database assign one on insert; every row gets the same timestamp,
            // now.
            stockInfos.add(new StockInfo(null, proto.getStockId(), proto.getStockLabel(), proto.getStockName(),
                    proto.getState(), now, proto.getIsSingle()));
        }
        mStockInfoList.clear();
        mStockInfoList.addAll(stockInfos);

        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StockInfoDao stockInfoDao = getDao();
                // These steps run after any earlier queued read, such as the startup load. That
                // read therefore sees the old rows, and its result is then dropped because
                // mRefreshed is true.
                stockInfoDao.deleteAll();
                stockInfoDao.insertInTx(stockInfos);
            }
        });
    }

    public List<StockInfo> getStockInfoList() {
        return mStockInfoList;
    }

    private StockInfoDao getDao() {
        return GreenDaoManager.getInstance().getSession().getStockInfoDao();
    }
}
