/*
 * Wraps one WeChat SDK API object, created and registered with the app id when the singleton is
 * first requested. Login, payment and link sharing each build a request and send it, and their
 * results arrive in the wxapi entry activities. Only login reacts to a failed send, by posting a
 * failed LoginEvent.
 */
package com.qn.gpcloud.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.utils.Constant;
import com.qn.gpcloud.utils.event.LoginEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信管理：登录、支付、分享。结果由 wxapi.WXEntryActivity / WXPayEntryActivity 接收
 */
public class WxManager {
    /**
     * Both sides are scaled to this value, so a non-square image is stretched to 120 by 120.
     */
    private static final int THUMB_SIZE = 120; // 分享缩略图边长，保证小于32K

    private static WxManager mInstance;
    private IWXAPI mWxApi;

    private WxManager() {
        // The final true asks the SDK to check the app signature.
        mWxApi = WXAPIFactory.createWXAPI(MyApplication.getContextObject(), Constant.WX_APP_ID, true);
        mWxApi.registerApp(Constant.WX_APP_ID);
    }

    public static WxManager getInstance() {
        if (mInstance == null) {
            mInstance = new WxManager();
        }
        return mInstance;
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }

    /**
     * 微信授权登录，code 回到 WXEntryActivity；请求发不出去时直接通知登录失败
     */
    public void reqWxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "gpcloud_login";
        // A false return means the request never left, so no reply will come; posting the failure
        // stops login screens from waiting.
        if (!mWxApi.sendReq(req)) {
            EventBus.getDefault().post(new LoginEvent(false));
        }
    }

    public void reqPay(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = Constant.WX_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        mWxApi.sendReq(req);
    }

    /**
     * 分享网页链接，scene：0 好友会话，1 朋友圈
     */
    public void shareLink(String url, String title, String description, int thumbResId, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeResource(MyApplication.getContextObject().getResources(), thumbResId);
        if (bmp != null) {
            // A resource that cannot be decoded yields null, and the message is then sent without
            // a thumbnail.
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time keeps the transaction string distinct between calls.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        mWxApi.sendReq(req);
    }
}
