// Stand-in for the Bugly Beta upgrade module (written for this project): records checks, upgrades nothing.
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoCheckUpgrade = true;

    private static int sCheckCount;
    private static boolean sLastIsManual;
    private static boolean sLastIsSilence;

    /**
     * Only counted here; the real one checks for upgrades and may prompt.
     */
    public static synchronized void checkUpgrade(boolean isManual, boolean isSilence) {
        sCheckCount++;
        sLastIsManual = isManual;
        sLastIsSilence = isSilence;
    }

    public static synchronized int checkCount() {
        return sCheckCount;
    }

    public static synchronized boolean lastIsManual() {
        return sLastIsManual;
    }

    public static synchronized boolean lastIsSilence() {
        return sLastIsSilence;
    }
}
