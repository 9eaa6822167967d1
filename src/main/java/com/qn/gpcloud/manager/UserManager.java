/*
 * Keeps the app's single login state. It signs in with a WeChat code, a test account or a stored
 * session, signs out, and loads server-side limits, all through asynchronous Retrofit calls. Each
 * login path first resets isLogin. On a SUCCESS reply it copies the token and user info into
 * memory and SharedPreferences, settles push-device binding through PushManager, and then posts an
 * EventBus event with the outcome. reqAutoLogin depends on the login_session and user_pk_id values
 * stored by an earlier reqLogin or reqTestLogin, and clearInfo wipes them. Stock and condition
 * limits start from cached values or defaults and are replaced by reqSystemDictionary.
 */
package com.qn.gpcloud.manager;

import android.text.TextUtils;

import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.proto.Body.CommonResp;
import com.qn.gpcloud.proto.Body.SystemConfigInfo;
import com.qn.gpcloud.proto.Body.SystemConfigResp;
import com.qn.gpcloud.proto.Body.UserInfo;
import com.qn.gpcloud.proto.Body.WxLoginResp;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.proto.Define.ErrorCode;
import com.qn.gpcloud.utils.LogUtils;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;
import com.qn.gpcloud.utils.event.LoginEvent;
import com.qn.gpcloud.utils.event.LogoutEvent;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManager {

    /**
     * Created lazily on the first getInstance call and then reused, so every caller shares the
     * same login state and limits.
     */
    private static UserManager mInstance;

    /**
     * Used only as fallbacks when nothing is cached yet. For example, on a first install
     * getMaxStockCount returns 20 until reqSystemDictionary saves a server value.
     */
    private final int MAX_APP_STOCK_COUNT = 20;     // 用户自选股最大个数
    private final int MAX_APP_CONDITION_COUNT = 50; // 用户自选条件最大条件个数

    private boolean isLogin = false;    // 用户是否已登录
    private UserInfo mUserInfo;
    /**
     * Restored from storage in the constructor, so a token from a previous run is available before
     * any login request completes.
     */
    private String mTokenId;
    /**
     * Kept in memory and mirrored under the max_stock_count and max_condition_count keys so the
     * limits survive restarts.
     */
    private int mMaxStockCount;         // 界面可用最大股票数
    private int mMaxConditionCount;     // 界面可用最大条件数

    private UserManager() {
        // Reads the cached token and limits at construction, so the first getInstance call decides
        // what the getters return until a request replaces them.
        mTokenId = SharedPreferencesUtils.getInstance().getFromLocal("token_id");
        mMaxStockCount = SharedPreferencesUtils.getInstance().getIntFromLocal("max_stock_count", MAX_APP_STOCK_COUNT);
        mMaxConditionCount = SharedPreferencesUtils.getInstance().getIntFromLocal("max_condition_count", MAX_APP_CONDITION_COUNT);
    }

    public static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    /**
     * 登陆服务器
     */
    public void reqLogin(String wxCode) {
        String deviceToken = PushManager.getInstance().getDeviceToken();
        // The device token is read once, before the request. The same value then decides in the
        // callback whether binding is already done.
        Call<WxLoginResp> call = RetrofitClient.getInstance().getWebAPI().reqLogin(wxCode, Define.AppType.AT_Android_VALUE, deviceToken);
        call.enqueue(new Callback<WxLoginResp>() {
            @Override
            public void onResponse(Call<WxLoginResp> call, Response<WxLoginResp> response) {
                // Clearing the flag first means that any reply other than a SUCCESS body ends with
                // isLogin false, including an HTTP error status.
                isLogin = false;
                if (response != null && response.isSuccessful()) {
                    WxLoginResp wxLoginResp = response.body();
                    // Only an ErrorCode.SUCCESS body counts as logged in. Any other code is shown
                    // to the user and leaves isLogin false.
                    if (wxLoginResp.getErrorCode() == ErrorCode.SUCCESS) {
                        isLogin = true;

                        ToastUtils.toast("登录成功");
                        UserInfo userInfo = wxLoginResp.getUserInfo();
                        mTokenId = wxLoginResp.getTokenId();
                        mUserInfo = userInfo;

                        CrashReport.setUserId(userInfo.getUnionId());
                        // These keys are what reqAutoLogin later reads (login_session, user_pk_id)
                        // and what getNickname and getAvatarUrl return.
                        SharedPreferencesUtils.getInstance().saveToLocal("user_pk_id", userInfo.getUserId());
                        SharedPreferencesUtils.getInstance().saveToLocal("token_id", mTokenId);
                        SharedPreferencesUtils.getInstance().saveToLocal("login_session", wxLoginResp.getLoginSession());
                        SharedPreferencesUtils.getInstance().saveToLocal("nick_name", userInfo.getNickname());
                        SharedPreferencesUtils.getInstance().saveToLocal("avatar_url", userInfo.getHeadImageUrl());

                        // deviceToken不为空，说明已绑定设备
                        if (!TextUtils.isEmpty(deviceToken)) {
                            PushManager.getInstance().setBoundSuccess(true);
                        } else {
                            PushManager.getInstance().reqBindDeviceInfo();
                        }
                    } else {
                        ToastUtils.toast("登陆失败：" + wxLoginResp.getErrorCode());
                    }
                }

                // Posted for every response, successful or not, so listeners always learn the
                // outcome of the attempt.
                EventBus.getDefault().post(new LoginEvent(isLogin));
            }

            @Override
            public void onFailure(Call<WxLoginResp> call, Throwable t) {
                ToastUtils.netWrong();
                // A network failure reports false but does not touch isLogin or any stored values.
                EventBus.getDefault().post(new LoginEvent(false));
            }
        });
    }

    /**
     * 测试登陆
     */
    public void reqTestLogin() {
        // Logs in with the fixed account "tester". On success it handles the response the same
        // way reqLogin does, but the request carries no device token, so the bind is always asked.
        Call<WxLoginResp> call = RetrofitClient.getInstance().getWebAPI().reqTestLogin("tester");
        call.enqueue(new Callback<WxLoginResp>() {
            @Override
            public void onResponse(Call<WxLoginResp> call, Response<WxLoginResp> response) {
                isLogin = false;
                if (response != null && response.isSuccessful()) {
                    WxLoginResp wxLoginResp = response.body();
                    if (wxLoginResp.getErrorCode() == ErrorCode.SUCCESS) {
                        isLogin = true;

                        ToastUtils.toast("登录成功");
                        UserInfo userInfo = wxLoginResp.getUserInfo();
                        mTokenId = wxLoginResp.getTokenId();
                        mUserInfo = userInfo;

                        CrashReport.setUserId(userInfo.getUnionId());
                        SharedPreferencesUtils.getInstance().saveToLocal("user_pk_id", userInfo.getUserId());
                        SharedPreferencesUtils.getInstance().saveToLocal("token_id", mTokenId);
                        SharedPreferencesUtils.getInstance().saveToLocal("login_session", wxLoginResp.getLoginSession());
                        SharedPreferencesUtils.getInstance().saveToLocal("nick_name", userInfo.getNickname());
                        SharedPreferencesUtils.getInstance().saveToLocal("avatar_url", userInfo.getHeadImageUrl());

                        // 测试登录未上传deviceToken，需单独绑定设备
                        PushManager.getInstance().setBoundSuccess(false);
                        PushManager.getInstance().reqBindDeviceInfo();
                    } else {
                        ToastUtils.toast("登陆失败：" + wxLoginResp.getErrorCode());
                    }
                }

                EventBus.getDefault().post(new LoginEvent(isLogin));
            }

            @Override
            public void onFailure(Call<WxLoginResp> call, Throwable t) {
                ToastUtils.netWrong();
                EventBus.getDefault().post(new LoginEvent(false));
            }
        });
    }

    /**
     * 校验会话是否过期
     */
    public void reqAutoLogin() {
        // Both values come from a previous successful login. If no user id was ever stored, -1 is
        // sent. After clearInfo it is 0.
        String loginSession = SharedPreferencesUtils.getInstance().getFromLocal("login_session");
        int userId = SharedPreferencesUtils.getInstance().getIntFromLocal("user_pk_id", -1);
        String deviceToken = PushManager.getInstance().getDeviceToken();
        // This request also carries a product type, which the other login requests do not send.
        Call<WxLoginResp> call = RetrofitClient.getInstance().getWebAPI().reqAutoLogin(userId, loginSession, deviceToken, Define.ProductType.PT_RemindApp_VALUE);
        call.enqueue(new Callback<WxLoginResp>() {
            @Override
            public void onResponse(Call<WxLoginResp> call, Response<WxLoginResp> response) {
                isLogin = false;
                if (response != null && response.isSuccessful()) {
                    WxLoginResp wxLoginResp = response.body();
                    if (wxLoginResp.getErrorCode() == ErrorCode.SUCCESS) {
                        isLogin = true;

                        UserInfo userInfo = wxLoginResp.getUserInfo();
                        mTokenId = wxLoginResp.getTokenId();
                        mUserInfo = userInfo;

                        CrashReport.setUserId(userInfo.getUnionId());
                        // login_session is not rewritten here, so the session stored at the last
                        // full login stays in use for later auto logins.
                        SharedPreferencesUtils.getInstance().saveToLocal("token_id", mTokenId);
                        SharedPreferencesUtils.getInstance().saveToLocal("user_pk_id", userInfo.getUserId());
                        SharedPreferencesUtils.getInstance().saveToLocal("nick_name", userInfo.getNickname());
                        SharedPreferencesUtils.getInstance().saveToLocal("avatar_url", userInfo.getHeadImageUrl());

                        // deviceToken不为空，说明已绑定设备
                        if (!TextUtils.isEmpty(deviceToken)) {
                            PushManager.getInstance().setBoundSuccess(true);
                        } else {
                            PushManager.getInstance().reqBindDeviceInfo();
                        }
                    } else {
                        ToastUtils.toast("自动登录失效，请重新登录");
                        // Blanking the stored session makes the next auto login send an empty
                        // session instead of repeating the rejected one.
                        SharedPreferencesUtils.getInstance().saveToLocal("login_session", "");
                        LogUtils.log("reqAutoLogin:" + wxLoginResp.getErrorCode());
                    }
                }

                // Reports through AutoLoginEvent rather than LoginEvent, so screens can tell a
                // silent session check from a user-started login.
                EventBus.getDefault().post(new AutoLoginEvent(isLogin));
            }

            @Override
            public void onFailure(Call<WxLoginResp> call, Throwable t) {
                ToastUtils.netWrong();
                EventBus.getDefault().post(new AutoLoginEvent(false));
            }
        });
    }

    /**
     * 退出登录
     */
    public void reqLogout() {
        Call<CommonResp> call = RetrofitClient.getInstance().getWebAPI().reqLogout();
        call.enqueue(new Callback<CommonResp>() {
            @Override
            public void onResponse(Call<CommonResp> call, Response<CommonResp> response) {
                boolean isSuccess = false;
                if (response != null && response.isSuccessful()) {
                    CommonResp commonResp = response.body();
                    if (commonResp.getErrorCode() == ErrorCode.SUCCESS) {
                        isSuccess = true;
                        // State is cleared before LogoutEvent is posted, so subscribers already
                        // see isLogin false and empty stored profile values.
                        clearInfo();

                        LogUtils.log("已退出登录");
                    } else if (commonResp.getErrorCode() == ErrorCode.NOT_LOGIN) {
                        LogUtils.log("退出登录失败，请重试");
                        // When the server reports NOT_LOGIN, a session check is started. That
                        // check posts its own AutoLoginEvent later, while this callback still
                        // posts LogoutEvent(false).
                        reqAutoLogin();
                    } else {
                        LogUtils.log("退出登录失败，错误码：" + commonResp.getErrorCode().getNumber());
                    }
                } else {
                    LogUtils.log("登出失败，服务端错误");
                }

                EventBus.getDefault().post(new LogoutEvent(isSuccess));
            }

            @Override
            public void onFailure(Call<CommonResp> call, Throwable t) {
                LogUtils.log("登出失败，网络错误");
                EventBus.getDefault().post(new LogoutEvent(false));
            }
        });
    }

    /**
     * 更新存储中的系统常量
     * <p>
     * 对用户常用的系统常量，缓存到SharedPreferences中
     */
    public void reqSystemDictionary() {
        // A failed request only logs, so the limits keep their cached or default values.
        Call<SystemConfigResp> call = RetrofitClient.getInstance().getWebAPI().reqSystemDictionary();
        call.enqueue(new Callback<SystemConfigResp>() {
            @Override
            public void onResponse(Call<SystemConfigResp> call, Response<SystemConfigResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SystemConfigResp systemConfigResp = response.body();
                    List<SystemConfigInfo> configInfoList = systemConfigResp.getSystemConfigInfosList();
                    // Entries with other names are ignored. If a name appears twice, the later
                    // entry wins because each match overwrites the field and the cache.
                    for (SystemConfigInfo configInfo : configInfoList) {
                        String name = configInfo.getName();
                        String value = configInfo.getValue();
                        if ("app_stock_max_amount".equals(name)) {
                            // The value must be a decimal integer string. For example, "30" makes
                            // getMaxStockCount return 30 now and after a restart.
                            mMaxStockCount = Integer.parseInt(value);
                            SharedPreferencesUtils.getInstance().saveToLocal("max_stock_count", mMaxStockCount);
                        } else if ("app_option_max_amount".equals(name)) {
                            mMaxConditionCount = Integer.parseInt(value);
                            SharedPreferencesUtils.getInstance().saveToLocal("max_condition_count", mMaxConditionCount);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SystemConfigResp> call, Throwable t) {
                LogUtils.log("拉去系统常量失败，网络异常");
            }
        });
    }

    /**
     * Resets the in-memory login state and overwrites the stored profile and session keys. The
     * cached limits are kept.
     */
    public void clearInfo() {
        isLogin = false;
        // The token becomes an empty string, not null, so getTokenId still returns a non-null
        // value after logout.
        mTokenId = "";
        mUserInfo = null;

        // The user id is stored as 0 here, while reqAutoLogin falls back to -1 only when the key
        // was never written.
        SharedPreferencesUtils.getInstance().saveToLocal("user_pk_id", 0);
        SharedPreferencesUtils.getInstance().saveToLocal("login_session", "");
        SharedPreferencesUtils.getInstance().saveToLocal("nick_name", "");
        SharedPreferencesUtils.getInstance().saveToLocal("avatar_url", "");
        SharedPreferencesUtils.getInstance().saveToLocal("token_id", "");
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Lets other code change the flag directly. No event is posted and storage is not touched.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    /**
     * Read from storage rather than from mUserInfo, so the name is available after a restart
     * before any login completes. It is empty after clearInfo.
     */
    public String getNickname() {
        return SharedPreferencesUtils.getInstance().getFromLocal("nick_name");
    }

    public String getAvatarUrl() {
        return SharedPreferencesUtils.getInstance().getFromLocal("avatar_url");
    }

    /**
     * Returns the server value if reqSystemDictionary has stored one, otherwise the cached value,
     * otherwise the default of 20. getMaxConditionCount follows the same order with a default of
     * 50.
     */
    public int getMaxStockCount() {
        return mMaxStockCount;
    }

    public int getMaxConditionCount() {
        return mMaxConditionCount;
    }

    public String getTokenId() {
        return mTokenId;
    }

    /**
     * Only changes the in-memory token. The token_id value in storage stays as it was.
     */
    public void setTokenId(String tokenId) {
        this.mTokenId = tokenId;
    }
}
