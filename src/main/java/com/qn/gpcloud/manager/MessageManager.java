/*
 * Keeps an in-memory, newest-first list of message entities that mirrors a local greenDAO table,
 * for a list adapter to read. Creating the singleton starts an asynchronous load. The table is
 * queried on an io thread, and the list contents are then replaced on the main thread before a
 * RefreshMessageEvent is posted. Server messages arrive as protobuf Body.MessageInfo objects and
 * are converted to entities. refreshLocalData rewrites the whole table on a new thread and then
 * reloads the list the same way.
 */
package com.qn.gpcloud.manager;

import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.event.RefreshMessageEvent;
import com.qn.gpcloud.utils.greendao.GreenDaoManager;
import com.qn.gpcloud.utils.greendao.entity.MessageInfo;
import com.qn.gpcloud.utils.greendao.gen.MessageInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <Pre>
 *     desc    : Biz层之 —— 消息缓存管理器
 * </Pre>
 */

public class MessageManager {
    /**
     * This instance is only ever cleared and refilled, never reassigned, so a reference taken from
     * getMessageInfoList keeps seeing later refreshes.
     */
    private List<MessageInfo> mMessageInfoList = new ArrayList<>(); // 用于做RecyclerView的数据源/LocalCache
    public static MessageManager mInstance;

    private MessageManager() {
        loadLocalData();
    }

    /**
     * The first call builds the instance and starts the load, so the list is empty until that load
     * delivers and posts its event.
     */
    public static MessageManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessageManager();
        }
        return mInstance;
    }

    private void loadLocalData() {

        // 使用RxJava对异步操作进行优雅处理
        /**  1、Observable 被观察者，相当于消息队列，源源不断地往外抛数据流。
         2、Subscriber 观察者，处理回调。
         3、简而言之：通过 Subscribe() 方法将他们连接起来 **/

        // RxJava可以做【同步】or【异步】，默认【同步】
        // 同步：那么Observable会在同一线程上执行call()方法并终止流。
        // 异步：异步是指【调度器会确定一个线程去执行Observable子线程的call()方法】，调度器的调度机制取决于使用的方法 or 显式的线程调度。

        // Schedulers.io()#子线程执行；AndroidSchedulers.mainThread()#主线程执行；


        // 【异步】做缓存的管理 exp.查询缓存
        // 1. Observable 于此向Subscriber提供数据 —— 做查询数据，返回MessageInfoList
        Observable<List<MessageInfo>> observable = Observable.create(
                new Observable.OnSubscribe<List<MessageInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<MessageInfo>> subscriber) {
                        // Rows come back sorted by PushTime descending, newest first. An empty
                        // table gives an empty list, which clears the cache.
                        MessageInfoDao messageInfoDao = GreenDaoManager.getInstance().getSession().getMessageInfoDao();
                        // 可能出现【询空】的情况！
                        List<MessageInfo> messageInfos = messageInfoDao // 从查询构造器取
                                .queryBuilder()
                                .orderDesc(MessageInfoDao.Properties.PushTime)
                                .build()
                                .list();

                        // A single onNext carries the whole query result to the subscriber.
                        subscriber.onNext(messageInfos);
                    }
                }
        );
        // 2. Subscriber 响应
        observable
                .subscribeOn(Schedulers.io())          // 流的执行【所在线程】 ——> 子线程
                .observeOn(AndroidSchedulers.mainThread()) // 流的打印结果【所在线程】——> 主线程
                .subscribe(new Action1<List<MessageInfo>>() {
                    @Override
                    public void call(List<MessageInfo> messageInfos) {
                        // Clearing and refilling in one main-thread callback means an adapter on
                        // the main thread never draws a half-filled list.
                        mMessageInfoList.clear();
                        mMessageInfoList.addAll(messageInfos);

                        EventBus.getDefault().post(new RefreshMessageEvent()); // 通知RecyclerView刷新数据
                    }
                });
    }

    /**
     * 将【实体类&MessageInfo(proto)】转换
     *
     * @param messageInfoProto
     */
    public MessageInfo parseFromProto(Body.MessageInfo messageInfoProto) {
        // The first constructor argument is null, and the rest are copied field by field from the
        // proto. getMsgTypeValue passes the enum's numeric value rather than the enum itself.
        MessageInfo messageInfo = new MessageInfo(
                null,
                messageInfoProto.getMsgTypeValue(),
                messageInfoProto.getStockLabel(),
                messageInfoProto.getStockName(),
                messageInfoProto.getPushTime(),
                messageInfoProto.getMarketPushId(),
                messageInfoProto.getMarketContent(),
                messageInfoProto.getNewsId(),
                messageInfoProto.getNewsType(),
                messageInfoProto.getNewsTitle(),
                messageInfoProto.getNewsUrl(),
                messageInfoProto.getNewsContent()
        );
        return messageInfo;
    }

    /**
     * 将【实体类&MessageInfo(proto)】转换
     *
     * @param messageInfoProtoList
     */
    public List<MessageInfo> parseFromProtoList(List<Body.MessageInfo> messageInfoProtoList) {
        List<MessageInfo> messageInfos = new ArrayList<>();
        // Order is kept, so an input of three protos yields three entities in the same order. An
        // empty input gives an empty list.
        for (Body.MessageInfo messageInfoProto : messageInfoProtoList) {
            messageInfos.add(parseFromProto(messageInfoProto));
        }
        return messageInfos;
    }

    /**
     * 从服务器返回值刷新本地数据
     * 1. 根据返回值携带数据，刷新表中所有数据
     *
     * @param messageInfoProtoList
     */
    public void refreshLocalData(final List<Body.MessageInfo> messageInfoProtoList) {
        // 供异步使用
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One refresh at a time, so two refreshes cannot interleave their deletes and
                // inserts.
                synchronized (MessageManager.this) {
                    MessageInfoDao messageInfoDao = GreenDaoManager.getInstance().getSession().getMessageInfoDao();
                    // Deleting every row first leaves the table holding exactly the given
                    // messages. An empty input list therefore empties both the table and, after
                    // the reload, the cache.
                    messageInfoDao.deleteAll(); // Refresh All >>

                    // Each message is inserted separately, so an exception partway leaves only the
                    // earlier rows and skips the reload.
                    for (Body.MessageInfo messageInfoProto : messageInfoProtoList) {
                        // 1.封装对象
                        MessageInfo messageInfo = parseFromProto(messageInfoProto);
                        // 2.添加到本地缓存
                        messageInfoDao.insert(messageInfo);
                    }
                    // The in-memory list is reloaded from the table, and loadLocalData posts the
                    // RefreshMessageEvent.
                    loadLocalData();
                }
            }
        });

        // The method returns at once. Callers learn of the new data only through the
        // RefreshMessageEvent posted after the reload.
        thread.start();
    }

    /**
     * 返回【全局缓存】/供ItemAdapter使用
     */
    public List<MessageInfo> getMessageInfoList() {
        // Returns the live list, not a copy, so the contents change whenever a load completes.
        return mMessageInfoList;
    }
}
