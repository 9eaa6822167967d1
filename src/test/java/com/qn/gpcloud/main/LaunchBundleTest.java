/*
 * Follows a launch bundle from StartActivity to MainActivity. After a test login with the user
 * guide marked as shown, StartActivity is launched with news_id 42. The test waits for the start
 * of MainActivity that carries the bundle, builds MainActivity from that intent, and expects it to
 * start NewsDetailActivity for the same id. It then sends a new intent asking for the message tab
 * and waits for MessageFragment to be shown and its tab selected.
 */
package com.qn.gpcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.main.message.MessageFragment;
import com.qn.gpcloud.main.message.NewsDetailActivity;
import com.qn.gpcloud.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchBundleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** StartActivity passes news_id on to MainActivity, which opens it; a running MainActivity takes msg_tab_show. */
    @Test
    public void launchBundleOpensNewsOrMessageTab() {
        TestSupport.login();
        // Marks the guide as already shown, so that the launch takes the path toward MainActivity.
        SharedPreferencesUtils.getInstance().saveToLocal("showed_user_guide", true);
        Bundle newsBundle = new Bundle();
        newsBundle.putLong("news_id", 42L);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.qn.gpcloud")
                .putExtra("launchBundle", newsBundle);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launch).setup();

        Intent[] toMain = new Intent[1];
        TestSupport.waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Starts without the bundle are skipped. The one-element array lets the lambda keep
            // the matching intent for the asserts after the wait.
            if (next != null && next.getBundleExtra("launchBundle") != null) toMain[0] = next;
            return toMain[0] != null;
        });
        assertEquals(MainActivity.class.getName(), toMain[0].getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain[0]).setup();
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(42L, news.getLongExtra("news_id", 0));

        Fragment messageTab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) messageTab = f;
        }
        // The message tab is still hidden before the new intent, so news_id alone does not switch
        // tabs.
        assertTrue(messageTab.isHidden());
        Bundle tabBundle = new Bundle();
        tabBundle.putBoolean(MainActivity.MESSAGE_TAB_SHOW, true);
        // newIntent delivers the intent to the running MainActivity. The tab switch is awaited
        // rather than assumed to happen at once.
        main.newIntent(new Intent(app, MainActivity.class).putExtra("launchBundle", tabBundle));
        Fragment shown = messageTab;
        TestSupport.waitUntil(() -> !shown.isHidden());
        assertTrue(main.get().findViewById(R.id.ll_tab_message).isSelected());
        assertFalse(main.get().findViewById(R.id.ll_tab_stock).isSelected());
        // Destroying both controllers ends their activities before the next test runs.
        main.destroy();
        start.destroy();
    }
}
