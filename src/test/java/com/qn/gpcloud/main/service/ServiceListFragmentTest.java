/*
 * Robolectric tests that drive the overall tab of the main screen against the stub server. Each
 * test first puts the server in a known state through ServiceTestSupport (reset the user, take
 * trials, move time on), then opens MainActivity, reads the row tags and taps rows. The test then
 * checks the Intent that the tap started. openOverallTab has to come after the server setup,
 * because the list is filled from the server when the tab opens. It also sets mMain, which tap
 * reads, so tap only works after it.
 */
package com.qn.gpcloud.main.service;

import static com.qn.gpcloud.main.service.ServiceTestSupport.row;
import static com.qn.gpcloud.main.service.ServiceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.main.MainActivity;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceListFragmentTest {

    private MainActivity mMain;

    /** Opens the overall tab of the main screen and waits for its three rows (free, overall_pro, single_pro). */
    private RecyclerView openOverallTab() {
        // Saved before the activity is built, so the guide flag is already set when the screen
        // starts.
        SharedPreferencesUtils.getInstance().saveToLocal("showed_user_guide", true);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.ll_tab_overall).performClick();
        RecyclerView rv = mMain.findViewById(R.id.rv_service);
        // The rows arrive from an asynchronous server answer, so this waits for all three instead
        // of reading a half-filled list.
        TestSupport.waitUntil(() -> rv.getChildCount() == 3);
        return rv;
    }

    /**
     * Returns null when the tap started nothing. getNextStartedActivity removes the intent it
     * returns, so each tap reads only its own intent.
     */
    private Intent tap(RecyclerView rv, int row) {
        row(rv, row).findViewById(R.id.ll_main).performClick();
        return shadowOf(mMain).getNextStartedActivity();
    }

    /** The tab lists the services with their tags; a tap opens the screen the service's state calls for. */
    @Test
    public void overallTabListsServicesAndRoutesTaps() throws Exception {
        ServiceTestSupport.freshUser();
        // Only overall_pro gets a trial, so row 1 has a tag and rows 0 and 2 stay untagged.
        ServiceTestSupport.trial("overall_pro");
        RecyclerView rv = openOverallTab();

        assertEquals("盯全盘基础版", text(rv, 0, R.id.tv_service_name));
        assertEquals(View.INVISIBLE, row(rv, 0).findViewById(R.id.tv_service_status).getVisibility());
        // A trial that was just taken already counts as close to expiry here, so row 1 shows this
        // tag and not the opened one.
        assertEquals("快到期", text(rv, 1, R.id.tv_service_status));
        assertEquals(View.INVISIBLE, row(rv, 2).findViewById(R.id.tv_service_status).getVisibility());

        Intent free = tap(rv, 0);
        assertEquals(ServiceDetailActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("overall_free", free.getStringExtra("extra_service_type"));
        assertEquals(ServiceDetailActivity.class.getName(), tap(rv, 1).getComponent().getClassName());
        Intent unopened = tap(rv, 2);
        assertEquals(ServiceIntroduceActivity.class.getName(), unopened.getComponent().getClassName());
        // A service that was never opened reaches the introduction with an expiry of 0. The -1
        // default proves the extra is really set.
        assertEquals(0L, unopened.getLongExtra("extra_expire_date", -1));
        assertEquals("https://example.com/stub/intro/single_pro.html", unopened.getStringExtra("extra_url"));
    }

    /** An opened service shows "已开通"; once expired it shows no tag and leads to the introduction with its expiry. */
    @Test
    public void tagsAndRoutesFollowExpiry() throws Exception {
        Store.User user = ServiceTestSupport.freshUser();
        ServiceTestSupport.trial("overall_pro");
        ServiceTestSupport.trial("single_pro");
        // After three days the overall_pro trial has run out, while the assertions show single_pro
        // still opened.
        TestSupport.SERVER.store.passDays(user.unionId, 3);
        RecyclerView rv = openOverallTab();

        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.tv_service_status).getVisibility());
        // The expired row hides its tag but keeps its right-hand part visible.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.ll_right).getVisibility());
        assertEquals("已开通", text(rv, 2, R.id.tv_service_status));
        Intent expired = tap(rv, 1);
        assertEquals(ServiceIntroduceActivity.class.getName(), expired.getComponent().getClassName());
        // The expected expiry is taken from the store's own record, the end of the first period of
        // the order at index 1, so it does not depend on the clock.
        assertEquals(user.orders.get(1).periods.get(0).end, expired.getLongExtra("extra_expire_date", 0));
    }
}
