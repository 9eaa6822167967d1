/*
 * Checks the success screen shown after a combo order. The user first takes a trial of
 * overall_pro, then buys combo product "301", which the store marks paid. The screen is started
 * with that order number, as the pay flow does, and lists the combo followed by the services it
 * opened. Row 1, the service that was already running from the trial, shows its end date from the
 * order's second period together with a visible delay marker; row 2 has no marker.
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
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.personal.OrderListActivity;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    /** A paid combo order lists the services it opened with their end dates; one that starts later is marked. */
    @Test
    public void listsServicesTheOrderOpened() throws Exception {
        Store.User user = ServiceTestSupport.freshUser();
        ServiceTestSupport.trial("overall_pro");
        String number = RetrofitClient.getInstance().getWebAPI().reqPayParams(0, "301", 1).execute().body().getOrderNumber();
        TestSupport.SERVER.store.markOrderPaid(number);
        // Index 0 holds the newest order, the combo just paid, not the earlier trial order.
        Store.Order order = user.orders.get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class)
                .putExtra("extra_order_number", number);
        PaySuccessActivity a = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_service);
        // The services arrive asynchronously, so the test waits for all four rows before reading
        // any of them.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 4);

        assertEquals("全能套餐", text(rv, 0, R.id.tv_service_name));
        assertEquals("盯全盘专业版(盯全盘)", text(rv, 1, R.id.tv_service_name));
        // periods.get(1) is the period for the service in row 1, and its end is formatted the way
        // the row shows it, followed by "到期".
        assertEquals(CommonUtils.formatTime(order.periods.get(1).end, "yyyy/MM/dd") + "到期", text(rv, 1, R.id.tv_expire_date));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tv_delay).getVisibility());
        assertEquals("盯个股专业版(盯个股)", text(rv, 2, R.id.tv_service_name));
        assertEquals(View.INVISIBLE, row(rv, 2).findViewById(R.id.tv_delay).getVisibility());
        // The screen tints the status bar with the theme blue.
        assertEquals(a.getResources().getColor(R.color.theme_blue), a.getWindow().getStatusBarColor());

        // The order-list button leads to the paid-orders screen.
        a.findViewById(R.id.tv_order_list).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
