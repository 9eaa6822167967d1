// Stand-in for the Bugly SDK (written for this project): records init, reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static String sAppId;

    /**
     * Only stores appId; real Bugly starts crash reporting.
     */
    public static synchronized void init(Context context, String appId, boolean isDebug) {
        sAppId = appId;
    }

    /** init 收到的 appId，未调用时为 null */
    public static synchronized String initAppId() {
        return sAppId;
    }
}
