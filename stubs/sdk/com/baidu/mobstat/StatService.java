// Stand-in for Baidu mobile statistics (written for this project): records the channel, reports nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static String sChannel;

    /**
     * Does nothing here; Baidu's StatService.start begins collecting statistics.
     */
    public static void start(Context context) {
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
    }

    public static synchronized void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        sChannel = channel;
    }

    /** setAppChannel 收到的渠道，未调用时为 null */
    public static synchronized String appChannel() {
        return sChannel;
    }
}
