/*
 * Lazily created singleton that passes the manual and silent flags straight to Bugly Beta's
 * upgrade check, which handles the check and any prompt.
 */
package com.qn.gpcloud.manager;

import com.tencent.bugly.beta.Beta;

/**
 * 版本更新：由 Bugly Beta 检查并弹出升级提示
 */
public class UpdateManager {
    private static UpdateManager mInstance;

    public static UpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateManager();
        }
        return mInstance;
    }

    /**
     * @param isManual  用户手动点击检查
     * @param isSilence 不显示提示
     */
    public void checkBuglyUpdate(boolean isManual, boolean isSilence) {
        Beta.checkUpgrade(isManual, isSilence);
    }
}
