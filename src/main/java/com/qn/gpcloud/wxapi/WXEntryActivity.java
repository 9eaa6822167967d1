/*
 * Handles WeChat SDK callbacks routed to this activity. onCreate asks the shared IWXAPI from
 * WxManager to dispatch the launching intent to this handler, which reacts in onResp and then
 * closes itself. A successful login authorization hands its code to UserManager.reqLogin, while
 * any failed login shows a toast and posts LoginEvent(false) on the default EventBus. Pay
 * responses only produce a toast or a log line here, and share responses do nothing. onNewIntent
 * and onReq only log.
 */
package com.qn.gpcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qn.gpcloud.R;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.manager.WxManager;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.LoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        IWXAPI api = WxManager.getInstance().getWxApi();

        try {
            // handleIntent calls back onReq or onResp on this activity; an exception is printed
            // and swallowed, and the activity then stays open because finish() is reached only
            // from onResp.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("WXEntryActivity onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.log("WXEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.log("WXEntryActivity onResp");
        if (resp instanceof SendAuth.Resp) {
            // isSuccess stays false on every non-OK branch, so cancel, denial and unknown codes
            // each post exactly one LoginEvent(false), while success posts no event from this
            // class.
            boolean isSuccess = false;
            int errCode = resp.errCode;
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                isSuccess = true;
                // The authorization code from the SDK response is passed on unchanged.
                String code = ((SendAuth.Resp) resp).code;
                UserManager.getInstance().reqLogin(code);
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.toast("用户取消登录");
            } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils.toast("用户拒绝授权");
            } else {
                ToastUtils.toast("未知错误：" + errCode);
            }
            if (!isSuccess) {
                EventBus.getDefault().post(new LoginEvent(false));
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // Share results need no handling.
        } else {
            // Any other pay code shows nothing.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // Pay results arriving here get toasts only and never post PaySuccessEvent, unlike
                // WXPayEntryActivity.
                int errCode = resp.errCode;
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    ToastUtils.toast("支付成功");
                } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                    // TextUtils.isEmpty treats null and "" alike, so either one shows the fixed
                    // fallback reason.
                    ToastUtils.toast("支付失败：" + (TextUtils.isEmpty(resp.errStr) ? "未知原因" : resp.errStr));
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    LogUtils.log("用户取消了支付");
                }
            }
        }
        // Runs for every response type.
        finish();
    }
}
