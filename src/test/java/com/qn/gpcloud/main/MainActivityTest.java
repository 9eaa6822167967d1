/*
 * Drives MainActivity under Robolectric against the shared TestSupport server and preferences. It
 * checks tab switching, the start-up advertisement popup and its per-day count, the first-launch
 * guide, and a restart from saved state. Every test starts from setUp's preferences: the guide
 * counts as shown, the overall tip does not, and the ad count is set so high for today that no ad
 * appears unless a test rewrites "ad_times". Screens built through start() are listed in started
 * so that tearDown destroys them. waitForAdAnswer idles the main looper until the ad request ends
 * in either a Bugly update check or a visible popup.
 */
package com.qn.gpcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.main.personal.AdvertisementDetailActivity;
import com.qn.gpcloud.main.personal.UserGuideActivity;
import com.qn.gpcloud.main.stock.StockFragment;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.tencent.bugly.beta.Beta;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen's tabs, start-up advertisement, first-launch guide and restore. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Controllers of the screens a test built, destroyed in tearDown; screens built directly with
     * Robolectric.buildActivity are not in it and must be destroyed by their test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();

    @Before
    public void setUp() {
        TestSupport.login();
        // Resets the server-side user "tester", so no test sees what an earlier one stored for it.
        TestSupport.SERVER.store.resetUser("tester");
        prefs.saveToLocal("showed_user_guide", true);
        prefs.saveToLocal("showed_overall_tip", false);
        // The value is today's yyyyMMdd date, "#" and a show count; 99 is far above the seed ad's
        // cap of 1 a day, so tests that keep this value never get an ad popup.
        prefs.saveToLocal("ad_times", today() + "#99");
    }

    /** Destroys this test's screens, so that they leave EventBus and stop answering later tests' events. */
    @After
    public void tearDown() {
        // Runs pause, stop and destroy in lifecycle order, as a real screen would leave.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Added before setup runs, so tearDown still destroys the screen if setup or a later step
        // throws.
        started.add(c);
        return c.setup().get();
    }

    /** Runs the main looper until the ad answer has been handled (it ends in an update check or a popup). */
    private static PopupWindow waitForAdAnswer(int checksBefore) {
        // Each round moves the main looper's clock on by 1100 ms, so delayed posts up to that
        // length run. The round ends when Bugly's check count passes checksBefore or when a popup
        // is showing.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            PopupWindow popup = latestPopup();
            return Beta.checkCount() > checksBefore || (popup != null && popup.isShowing());
        });
        // The latest popup is returned even when the update check ended the wait, so it may be
        // null or an older popup; callers check isShowing or compare it with one read earlier.
        return latestPopup();
    }

    /** The date as the ad count stores it, yyyyMMdd. */
    private static int today() {
        // Locale.ROOT keeps the digits ASCII under any default locale; parsing to int lets callers
        // do arithmetic such as today() - 100.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean shown(Fragment f) {
        // Tabs are told apart by the visibility of each fragment's root view, so this needs
        // getView() to be non-null.
        return f.getView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsShowTheirFragmentAndTheOverallTipHidesOnFirstTap() {
        MainActivity main = start();
        Fragment[] tabs = new Fragment[4];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Sorts fragments into tab slots by type: stock 0, service list 1, message 2, and any
            // other fragment 3, the personal tab.
            int i = f instanceof StockFragment ? 0 : f instanceof com.qn.gpcloud.main.service.ServiceListFragment ? 1
                    : f instanceof com.qn.gpcloud.main.message.MessageFragment ? 2 : 3;
            tabs[i] = f;
        }
        View tip = main.findViewById(R.id.tv_tips_overall);
        assertTrue(shown(tabs[0]) && !shown(tabs[1]) && !shown(tabs[2]) && !shown(tabs[3]));
        assertEquals(View.VISIBLE, tip.getVisibility());

        int[] ids = {R.id.ll_tab_stock, R.id.ll_tab_overall, R.id.ll_tab_message, R.id.ll_tab_personal};
        // Visits overall, message and personal, then goes back to stock, so every tab is both left
        // and entered; after each tap only that tab's fragment is visible and only its button is
        // selected.
        for (int tab : new int[]{1, 2, 3, 0}) {
            main.findViewById(ids[tab]).performClick();
            // Runs the fragment switch that the click posted.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                assertEquals("tab " + tab + " fragment " + i, i == tab, shown(tabs[i]));
                assertEquals(i == tab, main.findViewById(ids[i]).isSelected());
            }
        }
        assertEquals(View.GONE, tip.getVisibility());
        // The hidden tip is remembered: a second MainActivity also starts with it gone.
        assertEquals(View.GONE, start().findViewById(R.id.tv_tips_overall).getVisibility());
    }

    @Test
    public void advertisementPopsUpOnALaterLaunchAndOpensItsLink() {
        // An empty count means no shows are recorded, so this launch may show the ad.
        prefs.saveToLocal("ad_times", "");
        int checks = Beta.checkCount();
        MainActivity main = start();
        PopupWindow popup = waitForAdAnswer(checks);
        assertTrue(popup != null && popup.isShowing());
        // No update check runs while the ad is up; closing it at the end leads to exactly one.
        assertEquals(checks, Beta.checkCount());

        popup.getContentView().findViewById(R.id.sdv_advertisement).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisementDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://example.com/stub/ad.html", detail.getStringExtra("link_url"));

        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(checks + 1, Beta.checkCount());
    }

    /** The seed ad's frequency is 1 a day: a second show the same day is refused, a new day starts over. */
    @Test
    public void advertisementIsCappedPerDay() {
        // One show recorded today already meets the cap of 1.
        String today = today() + "#1";
        prefs.saveToLocal("ad_times", today);
        PopupWindow before = latestPopup();
        int checks = Beta.checkCount();
        start();
        PopupWindow popup = waitForAdAnswer(checks);
        // Either no new popup was made or the new one is not showing, and the stored count is left
        // as it was.
        assertTrue(popup == before || !popup.isShowing());
        assertEquals(today, prefs.getFromLocal("ad_times"));

        // Subtracting 100 from the yyyyMMdd number moves back one month, for example ...0415 to
        // ...0315; in January it gives a month of 00, which still differs from today.
        prefs.saveToLocal("ad_times", (today() - 100) + "#5");  // the same day of a month before
        checks = Beta.checkCount();
        start();
        popup = waitForAdAnswer(checks);
        assertTrue(popup.isShowing());
        // On a new day the count starts over, so the show rewrites it to today#1, the same string
        // written at the start of the test.
        assertEquals(today, prefs.getFromLocal("ad_times"));
    }

    /** The ad goes with the screen: a pending one is not shown, a showing one is closed. */
    @Test
    public void advertisementGoesWithTheScreen() {
        prefs.saveToLocal("ad_times", "");
        PopupWindow before = latestPopup();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Waits until the ad answer has rewritten "ad_times", destroys the screen, then idles 1100
        // ms so any delayed show could run; no popup may appear.
        TestSupport.waitUntil(() -> !prefs.getFromLocal("ad_times").isEmpty());
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(latestPopup() == before || !latestPopup().isShowing());

        prefs.saveToLocal("ad_times", "");
        c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        PopupWindow popup = waitForAdAnswer(Beta.checkCount());
        assertTrue(popup.isShowing());
        // Destroying the screen while the ad shows must close the popup.
        c.pause().stop().destroy();
        assertFalse(popup.isShowing());
    }

    @Test
    public void firstLaunchOpensTheUserGuideOnce() {
        // With the flag false, the first MainActivity starts UserGuideActivity; the second start
        // at the next check starts nothing because the flag is then saved.
        prefs.saveToLocal("showed_user_guide", false);
        MainActivity main = start();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertNull(shadowOf(start()).getNextStartedActivity());

        ActivityController<UserGuideActivity> c = Robolectric.buildActivity(UserGuideActivity.class, guide);
        started.add(c);
        UserGuideActivity activity = c.setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_guide);
        // The back key is swallowed on the guide; only the enter button on page 1 finishes it.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());
        pager.findViewById(R.id.tv_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.findViewById(R.id.tv_enter).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoredMainActivityGoesBackToStartActivity() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        started.add(c);
        // A non-null Bundle makes onCreate see saved state, and MainActivity then hands over to
        // StartActivity and finishes.
        MainActivity main = c.setup(new Bundle()).get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
