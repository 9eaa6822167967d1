// Stand-in for the WeChat OpenSDK (written for this project).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature and appId are ignored here, unlike the SDK.
        return new WXApiStandIn(context, appId);
    }
}
