/*
 * Opens MainActivity's personal tab after a login and a chosen stored "curr_version", then taps
 * rows and checks what they start; click() idles the main looper and returns the next started
 * intent. Web rows open CommonWebViewActivity, whose loaded URL is checked. Sharing goes through a
 * popup to the request last recorded by WXApiStandIn. Rating depends on whether an activity
 * handles market: links. Logout goes through a confirmation dialog to the server and either ends
 * the session or, when the token has expired, logs in again and keeps the user on the tab.
 */
package com.qn.gpcloud.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.main.MainActivity;
import com.qn.gpcloud.main.StartActivity;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.Constant;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The personal tab (MainActivity tab 3) and what its rows open. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    private Store.User mUser;
    private MainActivity mMain;
    /**
     * The PersonalFragment's root view; it stays null if no such fragment is found.
     */
    private View mTab;

    /** Logs in, starts MainActivity as StartActivity does and taps the personal tab. */
    private void openTab(String storedVersion) {
        mUser = TestSupport.login();
        SharedPreferencesUtils.getInstance().saveToLocal("showed_user_guide", true);
        // Compared with the app's version 1.0.0 to drive the red dots; "0.9.0" differs and shows
        // them.
        SharedPreferencesUtils.getInstance().saveToLocal("curr_version", storedVersion);
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        mMain.findViewById(R.id.ll_tab_personal).performClick();
        // Runs the tab switch posted by the click, so the fragment has its view before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) mTab = ((PersonalFragment) f).getView();
        }
    }

    private Intent click(int id) {
        mTab.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started no activity.
        return shadowOf(mMain).getNextStartedActivity();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Nickname, avatar, registration date and version; both red dots while curr_version differs. */
    @Test
    public void profileAndRedDotWhileVersionDiffers() {
        openTab("0.9.0");
        assertEquals(mUser.nickname, text(mTab, R.id.tv_nickname));
        assertTrue(((SimpleDraweeView) mTab.findViewById(R.id.sdv_avatar)).getController().toString()
                .contains(mUser.headImageUrl));
        assertEquals("注册时间：" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(mUser.registerTime)),
                text(mTab, R.id.tv_register_date));
        // The app's version name 1.0.0, with version code 1 in brackets.
        assertEquals("版本 1.0.0（1）", text(mTab, R.id.tv_version));
        assertEquals(View.VISIBLE, mTab.findViewById(R.id.iv_upgrade_record_dot).getVisibility());
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.iv_personal_dot).getVisibility());
    }

    /** Checking for an update through Bugly by hand; opening the upgrade record clears the red dots. */
    @Test
    public void updateCheckAndUpgradeRecordClearsDots() {
        openTab("");
        int checks = Beta.checkCount();
        // The version row starts no screen; it runs exactly one manual, non-silent Bugly check.
        assertNull(click(R.id.rl_version));
        assertEquals(checks + 1, Beta.checkCount());
        assertTrue(Beta.lastIsManual());
        assertFalse(Beta.lastIsSilence());

        Intent record = click(R.id.rl_upgrade_record);
        assertEquals(UpgradeRecordActivity.class.getName(), record.getComponent().getClassName());
        // Opening the upgrade record hides both the row's dot and the tab button's dot.
        assertEquals(View.GONE, mTab.findViewById(R.id.iv_upgrade_record_dot).getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.iv_personal_dot).getVisibility());
        UpgradeRecordActivity screen = Robolectric.buildActivity(UpgradeRecordActivity.class, record).setup().get();
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_current_version).contains("1.0.0"));
    }

    /** The tutorial, help centre and guide video; customer service; the service, order and ring rows. */
    @Test
    public void rowsOpenTheirScreens() {
        openTab("");
        // Each row's expected page title and a host that its URL must contain, in the same order
        // as rows.
        String[][] pages = {{"快速教程", "mp.weixin.qq.com"}, {"帮助中心", "mp.weixin.qq.com"}, {"客服", "aihecong.com"}};
        int[] rows = {R.id.ll_guide, R.id.ll_help_center, R.id.rl_customer_service};
        for (int i = 0; i < rows.length; i++) {
            Intent page = click(rows[i]);
            assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
            CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
            assertEquals(pages[i][0], text(web.getWindow().getDecorView(), R.id.tv_title));
            String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_common)).getLastLoadedUrl();
            // The URL must use https and carry no HTML-escaped "&amp;", which would break the
            // query parameters.
            assertTrue(url, url.startsWith("https://") && url.contains(pages[i][1]) && !url.contains("&amp;"));
        }
        int[] screens = {R.id.ll_service_list, R.id.ll_order_list, R.id.rl_update_ring};
        Class<?>[] opened = {MyServiceListActivity.class, OrderListActivity.class, RingConditionActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(opened[i].getName(), click(screens[i]).getComponent().getClassName());
        }
        Intent video = click(R.id.rl_guide_video);
        GuideVideoActivity player = Robolectric.buildActivity(GuideVideoActivity.class, video).setup().get();
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.vv_guide)).getVideoURIString().endsWith(".mp4"));
    }

    /** Each share target hands WeChat a web page with the share address, title, thumbnail and scene. */
    @Test
    public void shareToFriendsAndMoments() {
        openTab("");
        int[] targets = {R.id.ll_share_session, R.id.ll_share_timeline};
        // The loop index is also the expected WeChat scene: 0 is a chat with friends, 1 is
        // Moments.
        for (int scene = 0; scene < 2; scene++) {
            click(R.id.iv_share);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // The window is dimmed to alpha 0.5 while the popup shows, and restored to 1 once a
            // target is chosen.
            assertEquals(0.5f, mMain.getWindow().getAttributes().alpha, 0f);
            popup.getContentView().findViewById(targets[scene]).performClick();

            SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.lastRequest();
            assertEquals(scene, req.scene);
            assertEquals(Constant.SHARE_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The share title carries the user's nickname.
            assertEquals("@" + mUser.nickname + " 推荐一款炒股智能提醒神器-股票云盯盘", req.message.title);
            assertTrue(req.message.thumbData.length > 0);
            assertFalse(popup.isShowing());
            assertEquals(1f, mMain.getWindow().getAttributes().alpha, 0f);
        }
    }

    private void confirmLogout() {
        click(R.id.tv_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认注销账号吗？", shadowOf(dialog).getMessage().toString());
        // Only the positive button sends the logout; dismissing the dialog would start nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The server ends the session, the local login is cleared and StartActivity shows login at once. */
    @Test
    public void logoutEndsSessionAndShowsLogin() {
        openTab("");
        confirmLogout();
        TestSupport.waitUntil(mMain::isFinishing);
        // The server side has cleared the user's token.
        assertNull(mUser.token);
        assertFalse(UserManager.getInstance().isLogin());
        // The saved login session is emptied, so the next launch has no login to restore.
        assertEquals("", SharedPreferencesUtils.getInstance().getFromLocal("login_session"));
        assertEquals("", UserManager.getInstance().getNickname());

        Intent start = shadowOf(mMain).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        StartActivity login = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        // StartActivity shows the login buttons at once, with no splash wait.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
    }

    /** NOT_LOGIN: the session is renewed by the auto-login and the user stays on the tab. */
    @Test
    public void logoutWithExpiredTokenKeepsUser() {
        openTab("");
        // With the server token gone, the logout call answers NOT_LOGIN; the wait ends once the
        // auto-login has fetched a new token and the app holds the same one.
        mUser.token = null;
        confirmLogout();
        TestSupport.waitUntil(() -> mUser.token != null && mUser.token.equals(UserManager.getInstance().getTokenId()));
        // Runs what the re-login posted to the main thread before checking that the user is still
        // on the tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(mUser.loginSession, SharedPreferencesUtils.getInstance().getFromLocal("login_session"));
        assertFalse(mMain.isFinishing());
        assertNull(shadowOf(mMain).getNextStartedActivity());
    }

    /** With no app store the toast; with one, the store's details page of this app. */
    @Test
    public void rateOpensStoreElseToast() {
        openTab("");
        // Makes a start fail when no activity resolves the intent, so the rate row falls back to
        // the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.rl_recommend));
        assertEquals("尚未安装应用市场，无法评分", TestSupport.latestToast());

        // Registers a market activity with a VIEW, market-scheme and DEFAULT-category filter, so
        // the rate intent now resolves.
        ComponentName store = new ComponentName("com.example.market", "com.example.market.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
        Intent market = click(R.id.rl_recommend);
        // The store is asked for this app's details page by its package name.
        assertEquals("market://details?id=com.qn.gpcloud", market.getDataString());
    }
}
