// Stand-in for Baidu mobile statistics (written for this project): every call is a no-op.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void start(Context context) {
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
    }
}
