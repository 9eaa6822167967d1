/*
 * Handles WeChat pay results. onCreate dispatches the launching intent through the shared IWXAPI
 * from WxManager to this handler, and onResp reports the outcome and then finishes. Only a
 * successful payment posts PaySuccessEvent on the default EventBus, after its toast. A
 * communication error shows the SDK's errStr or fallback text, and a cancellation is only logged.
 */
package com.qn.gpcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qn.gpcloud.R;
import com.qn.gpcloud.manager.WxManager;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.PaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        IWXAPI api = WxManager.getInstance().getWxApi();

        try {
            // If this throws, the exception is printed and onResp never runs, so the activity is
            // not finished.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("WXPayEntryActivity onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.log("WXPayEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Non-pay responses skip every branch and go straight to finish().
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            // Other codes fall through silently.
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.toast("支付成功");
                // Posted only on ERR_OK, so EventBus subscribers never see failed or cancelled
                // payments.
                EventBus.getDefault().post(new PaySuccessEvent());
            } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                // A null or empty errStr both fall back to the fixed reason text.
                ToastUtils.toast("支付失败：" + (TextUtils.isEmpty(resp.errStr) ? "未知原因" : resp.errStr));
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                LogUtils.log("用户取消了支付");
            }
        }
        finish();
    }
}
