/*
 * Drives StartActivity's login paths against the test server. The paths are auto-login from the
 * saved session (with a renewed token, with an unknown session, and with an answer that arrives
 * after the splash), the test login, and the WeChat login. The WeChat login goes through
 * WXApiStandIn, which records the auth request and builds the reply intent that WXEntryActivity
 * receives. Each test sets the saved login and UserManager's flag itself, since both live in
 * shared instances.
 */
package com.qn.gpcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash and auto-login, the test login and the WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity from the package's launcher intent, as a tap on the app icon would, and
     * runs it through to resumed.
     */
    private StartActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.qn.gpcloud");
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    private static void assertOpenedMain(StartActivity activity) {
        // Finishing is the sign that StartActivity has moved on; only then is its started intent
        // checked.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with Robolectric's package manager, which is
        // what makes WeChat count as installed in the WeChat tests.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    @Test
    public void autoLoginWithSavedSessionOpensMainAfterSplash() {
        Store.User user = TestSupport.login();
        String oldToken = user.token;
        // The user is changed under the store's lock because the server reads the store under that
        // same lock.
        synchronized (TestSupport.SERVER.store) {
            user.token = null; // expired: the re-login hands out a new one
        }
        UserManager.getInstance().setLogin(false);

        StartActivity activity = launch();

        assertOpenedMain(activity);
        // A changed token shows that the auto-login went to the server rather than reusing the
        // saved token.
        assertNotEquals(oldToken, user.token);
        assertEquals(user.token, UserManager.getInstance().getTokenId());
    }

    @Test
    public void autoLoginWithUnknownSessionShowsLoginButton() {
        TestSupport.login();
        SharedPreferencesUtils.getInstance().saveToLocal("login_session", "unknown-session");
        UserManager.getInstance().setLogin(false);

        StartActivity activity = launch();
        View login = activity.findViewById(R.id.ll_login);

        TestSupport.waitUntil(() -> login.getVisibility() == View.VISIBLE);
        assertEquals("自动登录失效，请重新登录", TestSupport.latestToast());
        // The failure must also erase the saved session, so that the next launch does not retry
        // it.
        assertEquals("", SharedPreferencesUtils.getInstance().getFromLocal("login_session"));
        assertFalse(activity.isFinishing());
    }

    /** The auto-login answer may come after the splash: when it fails, the test login shows too (no WeChat). */
    @Test
    public void lateAutoLoginFailureShowsTestLogin() {
        TestSupport.login();
        SharedPreferencesUtils.getInstance().saveToLocal("login_session", "unknown-session");
        UserManager.getInstance().setLogin(false);

        StartActivity activity;
        // Holding the store's lock keeps the server from answering, so the failure arrives only
        // after the splash has ended. Meanwhile the wait runs the looper, so the splash timer
        // still fires.
        synchronized (TestSupport.SERVER.store) { // the server answers only after the 2 s splash
            activity = launch();
            long splashEnd = System.currentTimeMillis() + 2500;
            TestSupport.waitUntil(() -> System.currentTimeMillis() > splashEnd);
        }
        View login = activity.findViewById(R.id.ll_login);
        TestSupport.waitUntil(() -> login.getVisibility() == View.VISIBLE);
        // With no WeChat installed, the late-failure path must show the test login button as well.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_test_login).getVisibility());
    }

    /** Without WeChat the login button only toasts; the test login logs in and opens MainActivity. */
    @Test
    public void testLoginStoresSessionAndOpensMain() {
        TestSupport.clearSavedLogin();
        UserManager.getInstance().setLogin(false);
        StartActivity activity = launch();
        View testLogin = activity.findViewById(R.id.ll_test_login);
        TestSupport.waitUntil(() -> testLogin.getVisibility() == View.VISIBLE);

        // No WeChat package is installed in this test, so the WeChat button only shows a toast.
        activity.findViewById(R.id.ll_login).performClick();
        assertEquals("当前手机未安装微信", TestSupport.latestToast());

        testLogin.performClick();
        assertOpenedMain(activity);
        Store.User user = TestSupport.SERVER.store.user("tester");
        assertEquals("登录成功", TestSupport.latestToast());
        // The saved session and user id must match what the server holds for tester, so that a
        // later launch can auto-login.
        assertEquals(user.loginSession, SharedPreferencesUtils.getInstance().getFromLocal("login_session"));
        assertEquals(user.id, SharedPreferencesUtils.getInstance().getIntFromLocal("user_pk_id", -1));
        assertEquals(user.token, UserManager.getInstance().getTokenId());
    }

    private StartActivity startWxLogin() {
        TestSupport.clearSavedLogin();
        UserManager.getInstance().setLogin(false);
        installWeChat();
        StartActivity activity = launch();
        View login = activity.findViewById(R.id.ll_login);
        TestSupport.waitUntil(() -> login.getVisibility() == View.VISIBLE);
        // With WeChat installed, the test login stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_test_login).getVisibility());

        login.performClick();
        // lastRequest returns what the click sent through the WeChat API; the cast fails the test
        // if it was not an auth request.
        SendAuth.Req req = (SendAuth.Req) WXApiStandIn.lastRequest();
        assertEquals("snsapi_userinfo", req.scope);
        return activity;
    }

    private void returnFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WXApiStandIn.respIntent(app, "WXEntryActivity", resp)).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wxLoginWithAuthCodeOpensMain() {
        StartActivity activity = startWxLogin();

        returnFromWeChat(BaseResp.ErrCode.ERR_OK, "code-j2");

        assertOpenedMain(activity);
        // The server names a WeChat user after the auth code, so code-j2 gives the user
        // wx_code-j2.
        Store.User user = TestSupport.SERVER.store.user("wx_code-j2");
        assertEquals(user.token, UserManager.getInstance().getTokenId());
    }

    @Test
    public void wxLoginCancelledOrDeniedShowsToastAndStays() {
        StartActivity activity = startWxLogin();

        returnFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消登录", TestSupport.latestToast());
        returnFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("用户拒绝授权", TestSupport.latestToast());

        assertFalse(activity.isFinishing());
    }
}
