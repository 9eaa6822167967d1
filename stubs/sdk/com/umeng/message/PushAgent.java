// Stand-in for the Umeng push SDK (written for this project): a local device token, no push server.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * register 在主线程异步回调 onSuccess，device token 每次安装生成一次（存在本类自己的 SharedPreferences）。
 * addAlias 记下别名并回调成功。
 */
public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler mClickHandler;
    private UmengMessageHandler mMessageHandler;
    private String mRegistrationId;
    private String mAlias;
    private String mAliasType;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        // 每个 Application 一个实例：Robolectric 的每个测试是一次新的应用启动，存储也是新的
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /**
     * Ignored here, while the SDK uses it to limit how many of the app's notifications stay shown.
     */
    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    /** 测试用它模拟点击通知 */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /** 测试用它构建推送消息的通知 */
    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void register(final IUmengRegisterCallback callback) {
        // Always ends in onSuccess with a token made on the device, never onFailure, where the SDK
        // gets the device token from Umeng's servers.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = mContext.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
                String token = sp.getString("device_token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("device_token", token).apply();
                }
                mRegistrationId = token;
                callback.onSuccess(token);
            }
        });
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void addAlias(String alias, String type, final UTrack.ICallBack callback) {
        mAlias = alias;
        mAliasType = type;
        // Reports success with an empty message and contacts no server, unlike the SDK, whose
        // alias call can fail.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, "");
            }
        });
    }

    public String getAlias() {
        return mAlias;
    }

    public String getAliasType() {
        return mAliasType;
    }
}
