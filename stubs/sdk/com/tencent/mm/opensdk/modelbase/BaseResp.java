// Stand-in for the WeChat OpenSDK (written for this project).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * 回调结果。toBundle 写入 intent 的 extras（带类型键 KEY_TYPE），fromBundle 读回。
 */
public abstract class BaseResp {
    public static final String KEY_TYPE = "wx_resp_type";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("wx_resp_errCode", errCode);
        bundle.putString("wx_resp_errStr", errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_resp_errCode");
        errStr = bundle.getString("wx_resp_errStr");
    }
}
