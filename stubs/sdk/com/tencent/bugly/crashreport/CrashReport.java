// Stand-in for the Bugly crash report (written for this project): records the user id, reports nothing.
package com.tencent.bugly.crashreport;

public class CrashReport {
    private static String sUserId;

    public static synchronized void setUserId(String userId) {
        sUserId = userId;
    }

    public static synchronized String getUserId() {
        return sUserId;
    }
}
