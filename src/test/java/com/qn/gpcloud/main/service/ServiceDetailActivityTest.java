/*
 * Tests the service detail screen, started with a service type as the service list starts it. The
 * first test opens a trial so the service is active, waits for both the condition rows and the
 * title, then checks the expiry and toggles one condition's pause and resume. Each toggle is
 * confirmed on the screen and in the store's overallStates. The second test covers the free
 * service and an unopened one, whose change is refused by the server.
 */
package com.qn.gpcloud.main.service;

import static com.qn.gpcloud.main.service.ServiceTestSupport.row;
import static com.qn.gpcloud.main.service.ServiceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetailActivityTest {

    /** Starts the screen as the service list does. */
    private static ServiceDetailActivity open(String serviceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra("extra_service_type", serviceType);
        return Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads a view on the screen itself, whereas the imported text reads a view inside a list row.
     */
    private static String shown(ServiceDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An opened service's details and market-wide conditions; pause one, then resume it. */
    @Test
    public void showsDetailsAndPausesAndResumesCondition() throws Exception {
        Store.User user = ServiceTestSupport.freshUser();
        ServiceTestSupport.trial("overall_pro");
        ServiceDetailActivity a = open("overall_pro");
        RecyclerView rv = a.findViewById(R.id.rv_service_detail);
        // Waits for both the four condition rows and the title, so neither the list nor the header
        // is read before it has loaded.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 4 && shown(a, R.id.tv_title).equals("盯全盘专业版"));

        // The trial order's first period holds the expiry the screen must show.
        long expiry = user.orders.get(0).periods.get(0).end;
        assertEquals(CommonUtils.formatTime(expiry, "yyyy/MM/dd"), shown(a, R.id.tv_expire_date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_expire_status).getVisibility());
        assertEquals("涨停", text(rv, 0, R.id.tv_remind_name));
        // A selected resume button marks the condition as running.
        assertTrue(row(rv, 0).findViewById(R.id.tv_resume).isSelected());

        row(rv, 0).findViewById(R.id.tv_pause).performClick();
        // The selection flips only once the server has answered, so it is polled; the store then
        // records 0 under key 50 for the paused condition.
        TestSupport.waitUntil(() -> row(rv, 0).findViewById(R.id.tv_pause).isSelected());
        assertEquals(Integer.valueOf(0), user.overallStates.get(50));
        row(rv, 0).findViewById(R.id.tv_resume).performClick();
        TestSupport.waitUntil(() -> row(rv, 0).findViewById(R.id.tv_resume).isSelected());
        // Resuming stores 1 under the same key.
        assertEquals(Integer.valueOf(1), user.overallStates.get(50));

        a.findViewById(R.id.ll_renew).performClick();
        Intent renew = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals("overall_pro", renew.getStringExtra("extra_service_type"));
    }

    /** A free service is free forever with no renewal; an unopened one needs opening and its conditions cannot change. */
    @Test
    public void expiryTextAndRefusedChange() {
        Store.User user = ServiceTestSupport.freshUser();
        ServiceDetailActivity free = open("overall_free");
        // A free service reads "永久免费" and hides the renew button.
        TestSupport.waitUntil(() -> shown(free, R.id.tv_expire_date).equals("永久免费"));
        assertEquals(View.GONE, free.findViewById(R.id.ll_renew).getVisibility());

        ServiceDetailActivity a = open("single_pro");
        RecyclerView rv = a.findViewById(R.id.rv_service_detail);
        // An unopened single_pro has three conditions and reads "需开通"; its expiry status is
        // hidden.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 3 && shown(a, R.id.tv_expire_date).equals("需开通"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_expire_status).getVisibility());
        row(rv, 0).findViewById(R.id.tv_pause).performClick();
        // The server refuses the change with RECORD_EXPIRED, which the app shows after "未知错误：".
        TestSupport.waitUntil(() -> "未知错误：RECORD_EXPIRED".equals(TestSupport.latestToast()));
        // A refused change stores nothing for that condition.
        assertFalse(user.overallStates.containsKey(40));
    }
}
