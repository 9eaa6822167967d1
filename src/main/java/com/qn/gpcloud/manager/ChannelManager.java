/*
 * Reads the app's distribution channel and reports it to Baidu mobile statistics through
 * StatService; getInstance creates one shared instance on first use.
 */
package com.qn.gpcloud.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.utils.ChannelUtils;
import com.qn.gpcloud.utils.LogUtils;

public class ChannelManager {
    public static ChannelManager mInstance;

    public static ChannelManager getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelManager();
        }

        return mInstance;
    }

    /**
     * Uses the application context. An empty channel is only logged, and any exception is printed
     * rather than passed to the caller.
     */
    public void setChannel() {
        try {
            Context context = MyApplication.getContextObject();
            String channel = ChannelUtils.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                LogUtils.log("channel:" + channel);
                StatService.setAppChannel(context, channel, true);
            } else {
                LogUtils.log("获取channel失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
