// Stand-in for the Alipay SDK's PayTask (written for this project): never pays by itself.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 默认返回 "4000"（订单支付失败）；只有测试调用 setNextResultStatus 才会改变下一次的结果。
 */
public class PayTask {
    private static String sNextResultStatus = "4000";
    private static String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** 下一次 payV2 的 resultStatus，用过一次后恢复为 "4000" */
    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    public static synchronized String lastOrderInfo() {
        return sLastOrderInfo;
    }

    /**
     * No payment runs: the status is preset (4000 by default), while the real payV2 runs Alipay's
     * blocking payment flow.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            sLastOrderInfo = orderInfo;
            result.put("resultStatus", sNextResultStatus);
            sNextResultStatus = "4000";
        }
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
