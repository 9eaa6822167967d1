/*
 * Sets up Umeng push for the app. init configures the SDK, creates the Android O notification
 * channels and registers the device; the token that comes back is saved and bound to the logged-in
 * user through a Retrofit call. Incoming notifications are built by mMessageHandler, and taps
 * reach notificationClickHandler, which hands the custom payload to handleClick to open the
 * message tab or a news detail. The token is cached in SharedPreferences, and boundSuccess records
 * whether the current token has been bound, so reqBindDeviceInfo sends only when a token exists, a
 * user is logged in and no bind has succeeded yet.
 */
package com.qn.gpcloud.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.MainActivity;
import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.main.message.NewsDetailActivity;
import com.qn.gpcloud.model.NotificationRingInfo;
import com.qn.gpcloud.model.PushCustomInfo;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ChannelUtils;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.event.RefreshMessageDataEvent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushManager {
    /**
     * Created on the first getInstance call; its constructor loads the cached token.
     */
    private static PushManager mInstance;

    public PushAgent mPushAgent;
    /**
     * Last token reported by Umeng. It is loaded from the device_token preference at construction,
     * so a restart can tell whether the token has changed.
     */
    private String mDeviceToken;
    /**
     * Becomes true only after the server confirms binding of the current token. It is reset
     * whenever a new token arrives and can also be set from outside through setBoundSuccess.
     */
    private boolean boundSuccess;

    private PushManager() {
        mDeviceToken = SharedPreferencesUtils.getInstance().getFromLocal("device_token");
    }

    public static PushManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushManager();
        }

        return mInstance;
    }

    /**
     * 获取通知消息
     */
    UmengMessageHandler mMessageHandler = new UmengMessageHandler() {
        @Override
        public Notification getNotification(Context context, UMessage msg) {
            Notification.Builder builder;
            Notification notification;

            // On Android O and above the channel id is msg.sound, so the sound name sent with the
            // message picks one of the channels made in initChannel, and with it the ring. Older
            // versions fall back to the SDK's own notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = msg.sound;
                builder = new Notification.Builder(context, channelId);
                builder.setContentTitle(msg.title)
                        .setContentText(msg.text)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(msg.ticker)
                        .setAutoCancel(true);
                notification = builder.build();
            } else {
                notification = super.getNotification(context, msg);
            }

            return notification;
        }
    };

    /**
     * 通知消息点击后的处理
     */
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {
            LogUtils.log("Umeng notification click:" + uMessage);
            // Any exception from handleClick, such as one caused by a malformed payload, is caught
            // and printed here instead of escaping the click handler.
            try {
                handleClick(context, uMessage.custom, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = MyApplication.getContextObject();
            List<NotificationRingInfo> ringInfoList = new ArrayList<>();
            ringInfoList.add(new NotificationRingInfo("", context.getString(R.string.default_ring_name) + "1", 0));
            ringInfoList.add(new NotificationRingInfo("notification", context.getString(R.string.default_ring_name) + "2", 0));
            ringInfoList.add(new NotificationRingInfo("default", context.getString(R.string.default_ring_name) + "3", 0));
            ringInfoList.add(new NotificationRingInfo("tritone", "三全音", R.raw.tritone));
            ringInfoList.add(new NotificationRingInfo("alert", "警告示意", R.raw.alert));
            ringInfoList.add(new NotificationRingInfo("dingding", "钉钉打卡", R.raw.dingding));
            ringInfoList.add(new NotificationRingInfo("redpackage", "拿红包", R.raw.redpackage));
            ringInfoList.add(new NotificationRingInfo("intel", "英特尔广告音效", R.raw.intel));
            ringInfoList.add(new NotificationRingInfo("moneygod", "财神到", R.raw.moneygod));
            ringInfoList.add(new NotificationRingInfo("lucky", "意外幸运", R.raw.lucky));
            ringInfoList.add(new NotificationRingInfo("win", "胜利在望", R.raw.win));
            ringInfoList.add(new NotificationRingInfo("brittle", "清脆有力", R.raw.brittle));
            ringInfoList.add(new NotificationRingInfo("car", "汽车鸣笛", R.raw.car));

            for (NotificationRingInfo ringInfo : ringInfoList) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(ringInfo.channelId, ringInfo.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                if (ringInfo.ringResId != 0) {
                    notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + ringInfo.ringResId), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    /**
     * Configures the SDK with the distribution channel first, then creates the notification
     * channels, and only then registers, so messages received after registration find their
     * channels.
     */
    public void init(Context context) {
        String channel = ChannelUtils.getChannel(context);

        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET");

        initChannel();
        register(context);
    }

    private void register(Context context) {
        mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(mMessageHandler);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The token is also added as an alias of type gpy; the result of that call is only
                // logged.
                LogUtils.log("友盟注册成功：" + deviceToken);

                //register or bind alias
                mPushAgent.addAlias(deviceToken, "gpy", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        LogUtils.log("umeng setAlias isSuccess:" + isSuccess + ",message:" + message);
                    }
                });

                // A token equal to the cached one needs no new bind. A changed token is saved,
                // marked unbound and sent to the server, although reqBindDeviceInfo still skips
                // the call when no user is logged in.
                if (!deviceToken.equals(mDeviceToken)) {
                    boundSuccess = false;
                    //save device token
                    SharedPreferencesUtils.getInstance().saveToLocal("device_token", deviceToken);
                    mDeviceToken = deviceToken;
                    //bind device token
                    reqBindDeviceInfo();
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtils.log("友盟注册失败：" + errCode + "," + errDesc);
            }
        });

        // 小米通道
        MiPushRegistar.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 华为通道
        HuaWeiRegister.register(context);
        // 魅族通道
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
    }

    /**
     * set、bind device token
     */
    public void reqBindDeviceInfo() {
        // Skips when there is no token, no user is logged in, or the current token is already
        // bound; the log shows the token in each case.
        if (TextUtils.isEmpty(mDeviceToken) || !UserManager.getInstance().isLogin() || boundSuccess) {
            LogUtils.log("reqBindDeviceInfo失败,mDeviceToken:" + mDeviceToken);
            return;
        }

        // Sends the token with the Android app type. The call runs asynchronously, so boundSuccess
        // turns true only later, in onResponse.
        Call<Body.CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqBindDeviceInfo(mDeviceToken, Define.AppType.AT_Android_VALUE);
        call.enqueue(new Callback<Body.CommonResp>() {
            @Override
            public void onResponse(Call<Body.CommonResp> call, Response<Body.CommonResp> response) {
                if (null != response && response.isSuccessful()) {
                    Body.CommonResp commonResp = response.body();
                    // Only an error code of SUCCESS marks the token as bound. Any other code, a
                    // server error or a network failure leaves boundSuccess false, so a later call
                    // tries again.
                    if (commonResp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        LogUtils.log("绑定设备号成功");
                        boundSuccess = true;
                    } else {
                        LogUtils.log("绑定设备号失败" + commonResp.getErrorCodeValue());
                    }
                } else {
                    LogUtils.log("绑定设备号失败，服务端错误");
                }
            }

            @Override
            public void onFailure(Call<Body.CommonResp> call, Throwable t) {
                LogUtils.log("绑定设备号失败，网络错误");
            }
        });
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public boolean isBoundSuccess() {
        return boundSuccess;
    }

    public void setBoundSuccess(boolean boundSuccess) {
        this.boundSuccess = boundSuccess;
    }

    /**
     * Parses the custom JSON into PushCustomInfo and branches on key: "1" opens the message tab
     * and "2" opens the news item whose id is in value. An empty payload or any other key does
     * nothing. With forceLaunch, or when the app process is not alive, the app restarts through
     * its package launch intent with the data under launchBundle. Otherwise the activities are
     * started directly and a RefreshMessageDataEvent is posted so screens already open reload.
     */
    public void handleClick(Context context, String custom, boolean forceLaunch) {
        if (!TextUtils.isEmpty(custom)) {
            PushCustomInfo pushCustomInfo = new Gson().fromJson(custom, PushCustomInfo.class);
            String key = pushCustomInfo.key;
            if ("1".equals(key)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("msg_tab_show", true);

                // FLAG_ACTIVITY_NEW_TASK is needed in both branches because context need not be an
                // activity. The launcher path leaves it to the launch activity to read
                // launchBundle.
                if (forceLaunch || !CommonUtils.isAppAlive(context, "com.qn.gpcloud")) {
                    LogUtils.log("the app process is dead");
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.qn.gpcloud");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launchIntent.putExtra("launchBundle", bundle);
                    context.startActivity(launchIntent);
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("launchBundle", bundle);
                    context.startActivity(intent);

                    EventBus.getDefault().post(new RefreshMessageDataEvent());
                }
            } else if ("2".equals(key)) {
                // value must be a decimal number: "42" becomes news id 42, while non-numeric text
                // throws NumberFormatException before any intent is built.
                Long newsId = Long.parseLong(pushCustomInfo.value);

                Bundle bundle = new Bundle();
                bundle.putLong("news_id", newsId);

                if (forceLaunch || !CommonUtils.isAppAlive(context, "com.qn.gpcloud")) {
                    LogUtils.log("the app process is dead");
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.qn.gpcloud");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launchIntent.putExtra("launchBundle", bundle);
                    context.startActivity(launchIntent);
                } else {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent newsIntent = new Intent(context, NewsDetailActivity.class);
                    newsIntent.putExtra("news_id", newsId);

                    // Starting both activities together puts MainActivity beneath
                    // NewsDetailActivity, so leaving the news screen lands on the main screen.
                    Intent[] intents = {mainIntent, newsIntent};

                    context.startActivities(intents);

                    EventBus.getDefault().post(new RefreshMessageDataEvent());
                }
            }
        }
    }
}
