// Stand-in for the WeChat OpenSDK (written for this project): the IWXAPI, with no WeChat behind it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 记下最后一个请求；支付请求像微信一样启动 <包名>.wxapi.WXPayEntryActivity 回传 PayResp，
 * 默认未支付（ERR_COMM），只有测试调用 setNextPayResult 才会改变下一次的结果。
 */
public class WXApiStandIn implements IWXAPI {
    private static BaseReq sLastRequest;
    private static int sNextPayResult = BaseResp.ErrCode.ERR_COMM;

    private final Context mContext;

    WXApiStandIn(Context context, String appId) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BaseReq lastRequest() {
        return sLastRequest;
    }

    /** 下一次支付请求的 errCode，用过一次后恢复为 ERR_COMM */
    public static synchronized void setNextPayResult(int errCode) {
        sNextPayResult = errCode;
    }

    /** 微信回到应用时的 intent：启动 <包名>.wxapi.<entryName>，extras 里是 resp */
    public static Intent respIntent(Context context, String entryName, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + entryName)
                .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public boolean registerApp(String appId) {
        // Always true and registers nothing, unlike the SDK, which registers the app with WeChat.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        PayResp payResp = null;
        synchronized (WXApiStandIn.class) {
            sLastRequest = req;
            if (req instanceof PayReq) {
                payResp = new PayResp();
                payResp.errCode = sNextPayResult;
                sNextPayResult = BaseResp.ErrCode.ERR_COMM;
            }
        }
        if (payResp != null) {
            // 像微信一样从外面回到应用当前的进程（测试宿主每个测试换一个 Application，单例里存的可能已是旧的）
            Context app = android.app.ActivityThread.currentApplication();
            Context context = app != null ? app : mContext;
            context.startActivity(respIntent(context, "WXPayEntryActivity", payResp));
        }
        // Every request gets true with no WeChat behind it, and only pay requests come back; auth
        // and share requests never reach an entry activity here, while WeChat answers each of them
        // through one.
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(BaseResp.KEY_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
