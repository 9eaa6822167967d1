/*
 * Initializes process-wide services at start: Bugly with automatic upgrade checks off, Baidu
 * statistics, the channel, push, Fresco image loading and the WeChat manager, and keeps the
 * application Context in a static for code that has none.
 */
package com.qn.gpcloud.main;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qn.gpcloud.manager.ChannelManager;
import com.qn.gpcloud.manager.PushManager;
import com.qn.gpcloud.manager.WxManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class MyApplication extends MultiDexApplication {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initBugly();

        // 百度统计
        StatService.start(this);
        StatService.autoTrace(this, true, false);

        // 设置渠道号
        ChannelManager.getInstance().setChannel();

        // 初始化推送
        PushManager.getInstance().init(mContext);

        // Fresco must be initialized before any SimpleDraweeView loads an image, as on the start
        // and main screens.
        Fresco.initialize(this);
        // 提前初始化微信管理
        WxManager.getInstance();
    }

    public static Context getContextObject() {
        return mContext;
    }

    private void initBugly() {
        // 关闭自动检查更新
        Beta.autoCheckUpgrade = false;
        Bugly.init(mContext, "YOUR_BUGLY_APP_ID", false);
    }

}
