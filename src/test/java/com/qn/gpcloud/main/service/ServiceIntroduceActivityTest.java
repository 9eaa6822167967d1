/*
 * Tests the introduction screen that the service list opens for an unopened or expired service.
 * open passes the page URL, an expiry and the service type as intent extras. An expiry of 0 offers
 * a free trial: the trial creates an order and leads to the success screen, and a second trial is
 * refused. A past expiry changes the button to open the product list for the same service type.
 */
package com.qn.gpcloud.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceIntroduceActivityTest {

    /**
     * Passed as extra_url; the WebView must load exactly this URL.
     */
    private static final String URL = "https://example.com/stub/intro/single_pro.html";

    /** Starts the screen as the service list does for an unopened (expiry 0) or expired service. */
    private static ServiceIntroduceActivity open(long expireDate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceIntroduceActivity.class)
                .putExtra("extra_url", URL).putExtra("extra_expire_date", expireDate)
                .putExtra("extra_service_type", "single_pro");
        return Robolectric.buildActivity(ServiceIntroduceActivity.class, intent).setup().get();
    }

    private static String openText(ServiceIntroduceActivity a) {
        return ((TextView) a.findViewById(R.id.tv_open_text)).getText().toString();
    }

    /** The introduction and its trial button; the trial opens the service and shows the success screen. */
    @Test
    public void freeTrialOpensServiceAndShowsSuccess() {
        Store.User user = ServiceTestSupport.freshUser();
        ServiceIntroduceActivity a = open(0);
        // The page is loaded during setup, so it can be checked at once.
        assertEquals(URL, shadowOf((WebView) a.findViewById(R.id.wv_common)).getLastLoadedUrl());
        // The trial label is set asynchronously, so the test waits for it.
        TestSupport.waitUntil(() -> openText(a).equals("免费试用7天"));

        a.findViewById(R.id.ll_open_product).performClick();
        // After the trial the screen closes itself; the success screen is started for the trial's
        // order.
        TestSupport.waitUntil(a::isFinishing);
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(user.orders.get(0).number, success.getStringExtra("extra_order_number"));
        // A 7-day trial must end more than six days from now; 6 × 86400000 ms = 518,400,000 ms
        // leaves room for the time the test itself takes.
        assertTrue(user.orders.get(0).periods.get(0).end > System.currentTimeMillis() + 6 * 86400000L);
    }

    /** A second trial is refused with its message and no success screen; an expired service's button opens the products. */
    @Test
    public void secondTrialRefusedAndExpiredServiceOpensProducts() throws Exception {
        Store.User user = ServiceTestSupport.freshUser();
        // The trial is already used, so a second one through the screen must be refused.
        ServiceTestSupport.trial("single_pro");
        ServiceIntroduceActivity a = open(0);
        a.findViewById(R.id.ll_open_product).performClick();
        TestSupport.waitUntil(() -> "未知错误：RECORD_EXISTED".equals(TestSupport.latestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The refused trial adds no order.
        assertEquals(1, user.orders.size());

        // An expiry one day in the past marks the service expired rather than unopened.
        ServiceIntroduceActivity expired = open(System.currentTimeMillis() - 86400000L);
        assertEquals("开通服务", openText(expired));
        // The expired case shows "开通服务" and hides the trial description.
        assertEquals(View.GONE, expired.findViewById(R.id.tv_open_desc).getVisibility());
        expired.findViewById(R.id.ll_open_product).performClick();
        Intent products = shadowOf(expired).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("single_pro", products.getStringExtra("extra_service_type"));
    }
}
