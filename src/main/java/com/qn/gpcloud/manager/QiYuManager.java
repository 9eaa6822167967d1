/*
 * Connects the app to the Unicorn customer-service SDK. init registers the SDK with the
 * application context, default options carrying a status-bar notification config, and a
 * Fresco-backed image loader. openServiceActivity first checks that the service is available. When
 * a user is logged in, it pushes that user's id, nickname and avatar to the SDK through
 * setQiYuUserInfo, then opens the chat screen with a consult source holding a formatted user
 * summary.
 */
package com.qn.gpcloud.manager;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qn.gpcloud.R;
import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.FrescoImageLoader;
import com.qn.gpcloud.utils.LogUtil;
import com.qn.gpcloud.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiYuManager {

    private static QiYuManager mInstance;

    private QiYuManager() {

    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static QiYuManager getInstance() {
        if (mInstance == null) {
            mInstance = new QiYuManager();
        }

        return mInstance;
    }

    public void init() {
        Unicorn.init(MyApplication.getContextObject(), "YOUR_QIYU_APP_KEY", getOptions(), new FrescoImageLoader(MyApplication.getContextObject()));
    }

    private YSFOptions getOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        return options;
    }

    public void setQiYuUserInfo(Body.UserInfo userInfo) {
        try {
            YSFUserInfo ysfUserInfo = new YSFUserInfo();
            ysfUserInfo.userId = userInfo.getUnionId();


            // The SDK's data field is the text of a JSON array of key/value objects, here with the
            // keys real_name (filled from the nickname) and avatar (filled from the head image
            // URL).
            JSONArray jsonArray = new JSONArray();
            JSONObject realNameItem = new JSONObject();
            realNameItem.put("key", "real_name");
            realNameItem.put("value", userInfo.getNickname());
            jsonArray.put(realNameItem);

            JSONObject avatarItem = new JSONObject();
            avatarItem.put("key", "avatar");
            avatarItem.put("value", userInfo.getHeadImageUrl());
            jsonArray.put(avatarItem);

            ysfUserInfo.data = jsonArray.toString();
            // The SDK's boolean result is only logged; if building the array throws JSONException,
            // the exception is printed and the SDK is not called.
            boolean success = Unicorn.setUserInfo(ysfUserInfo);
            LogUtil.log("success:" + success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openServiceActivity(Context context) {
        if (!Unicorn.isServiceAvailable()) {
            ToastUtil.toast("客服系统暂时不可用，请稍后再试");
        } else {
            // User info is pushed to the SDK, and shown to the agent, only when a logged-in user
            // exists.
            String userInfo = null;
            if (UserManager.getInstance().getUserInfo() != null) {
                setQiYuUserInfo(UserManager.getInstance().getUserInfo());
                // The cs_user_info format string receives the nickname first and the union id
                // second.
                userInfo = String.format(context.getString(R.string.cs_user_info), UserManager.getInstance().getUserInfo().getNickname(), UserManager.getInstance().getUserInfo().getUnionId());
            }
            // The summary goes in as the second constructor argument; it stays null when no user
            // is logged in, and then setQiYuUserInfo is not called either.
            ConsultSource source = new ConsultSource(null, userInfo, null);
            Unicorn.openServiceActivity(context, "在线客服", source);
        }
    }
}
