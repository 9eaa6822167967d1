/*
 * Tests the product list and its Alipay and WeChat pay flows. open starts the screen for a service
 * type and waits until the products have loaded. payWithAli and payWithWx click a pay button, wait
 * until the payment SDK classes have received the request for the new order, and return the order
 * or the WeChat entry screen. Result codes are queued on PayTask or WXApiStandIn before paying.
 * Each test must call open, because @After tears down the controller that open saves.
 */
package com.qn.gpcloud.main.service;

import static com.qn.gpcloud.main.service.ServiceTestSupport.row;
import static com.qn.gpcloud.main.service.ServiceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /**
     * Set by open and destroyed after each test; a test that never calls open would make destroy
     * throw a NullPointerException.
     */
    private ActivityController<ProductListActivity> mController;

    /** Starts the screen as the detail and introduction screens do, and waits for the service's products. */
    private ProductListActivity open(String serviceType, int products) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("extra_service_type", serviceType);
        mController = Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        RecyclerView rv = mController.get().findViewById(R.id.rv_product);
        // The adapter holds two rows beyond the products, so a service with 3 products is loaded
        // once it reaches 5 items.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == products + 2);
        return mController.get();
    }

    /** Waits until the app has a pay result for a new order of the user, then lets the main looper settle. */
    private static Store.Order payWithAli(ProductListActivity a, Store.User user) {
        // The count is taken before the click, so a new order can be told apart from ones made
        // earlier in the same test.
        int before = user.orders.size();
        a.findViewById(R.id.ll_ali_pay).performClick();
        // Both conditions are needed: a new order exists in the store, and PayTask's last order
        // info names it as out_trade_no, proving the app handed that order to Alipay;
        // String.valueOf turns a null before the first payment into "null", which never matches.
        TestSupport.waitUntil(() -> user.orders.size() > before && String.valueOf(PayTask.lastOrderInfo())
                .contains("out_trade_no=" + user.orders.get(0).number));
        // A further 300 ms of real time passes so the pay result handling, which runs after the
        // PayTask call, has finished before the assertions.
        long settle = System.currentTimeMillis() + 300;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settle);
        return user.orders.get(0);
    }

    @After
    public void destroy() {
        mController.pause().stop().destroy();
    }

    /** Unpaid by default (no success screen, order unpaid); a paid result shows the success screen for that order. */
    @Test
    public void alipayUnpaidByDefaultThenPaidOpensSuccess() {
        Store.User user = ServiceTestSupport.freshUser();
        ProductListActivity a = open("overall_pro", 3);
        RecyclerView rv = a.findViewById(R.id.rv_product);
        assertEquals("3个月", text(rv, 3, R.id.tv_product_name));
        assertEquals("¥384", text(rv, 3, R.id.tv_price));

        // With no result status queued, Alipay answers unpaid: the order of the initially selected
        // product ("103") is created and left at status 0, and no success screen opens.
        Store.Order unpaid = payWithAli(a, user);
        assertEquals("103", unpaid.productType);
        assertEquals(0, unpaid.status);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNotEquals("支付成功", TestSupport.latestToast());

        row(rv, 2).findViewById(R.id.ll_main).performClick();
        // The status must be queued before the click, because it applies to the next payment only.
        PayTask.setNextResultStatus("9000");
        Store.Order paid = payWithAli(a, user);
        assertEquals("102", paid.productType);
        assertEquals("支付成功", TestSupport.latestToast());
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(paid.number, success.getStringExtra("extra_order_number"));
        // The status stays 0: a success result only opens the screen, and the store's order
        // changes only through markOrderPaid.
        assertEquals(0, paid.status);
    }

    /** The combo tab pays for its own dearest product; a failing Alipay code shows its message and no success screen. */
    @Test
    public void comboTabAndAlipayFailureMessage() {
        Store.User user = ServiceTestSupport.freshUser();
        ProductListActivity a = open("single_pro", 2);
        RecyclerView rv = a.findViewById(R.id.rv_product);
        // The combo name is filled in asynchronously; clicking the combo tab before it appears
        // would have nothing to switch to.
        TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.tv_combo_name)).getText().length() > 0);
        a.findViewById(R.id.ll_combo_info).performClick();
        // The combo tab has loaded once row 2 reads "12个月".
        TestSupport.waitUntil(() -> text(rv, 2, R.id.tv_product_name).equals("12个月"));

        PayTask.setNextResultStatus("4001");
        Store.Order order = payWithAli(a, user);
        assertEquals("302", order.productType);
        // A failing Alipay code is appended to the failure message, for example "4001" gives
        // "支付失败4001".
        assertEquals("支付失败4001", TestSupport.latestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // Below the header, rows 1..4: the first has the top corners, middle rows none, the last the bottom ones.
        row(rv, 1).findViewById(R.id.ll_main).performClick();
        // With row 1 selected, the middle row 2 uses the plain centre background and the last row
        // 4 the bottom-corner one.
        assertEquals(R.drawable.xml_product_center_corner, corner(rv, 2));
        assertEquals(R.drawable.xml_product_bottom_corner, corner(rv, 4));
    }

    private static int corner(RecyclerView rv, int position) {
        // getCreatedFromResId identifies which drawable resource the background was inflated from,
        // so the corner style can be compared by resource id.
        return shadowOf(row(rv, position).findViewById(R.id.rl_main).getBackground()).getCreatedFromResId();
    }

    /** Pays with WeChat: the app asks WeChat with the server's parameters, and WeChat returns to WXPayEntryActivity. */
    private static WXPayEntryActivity payWithWx(ProductListActivity a, Store.User user) {
        a.findViewById(R.id.ll_wx_pay).performClick();
        // A one-element array lets the lambda keep the intent it found, since each
        // getNextStartedActivity call consumes the intent it returns.
        Intent[] back = new Intent[1];
        TestSupport.waitUntil(() -> (back[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), back[0].getComponent().getClassName());
        PayReq req = (PayReq) WXApiStandIn.lastRequest();
        // The request must carry the server's parameters for this order: a prepay id of "wx" plus
        // the order number, and the fixed partner id.
        assertEquals("wx" + user.orders.get(0).number, req.prepayId);
        assertEquals("1900000109", req.partnerId);
        // Builds the entry screen with the intent WeChat returned to; it handles the result and
        // finishes at once.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, back[0]).setup().get();
        assertTrue(entry.isFinishing());
        return entry;
    }

    /** A paid WeChat result posts PaySuccessEvent; the product list opens the success screen for the order and closes. */
    @Test
    public void wechatPaidOpensSuccessScreen() {
        Store.User user = ServiceTestSupport.freshUser();
        ProductListActivity a = open("overall_pro", 3);
        // The result code is queued before paying so the entry screen reports success.
        WXApiStandIn.setNextPayResult(BaseResp.ErrCode.ERR_OK);
        payWithWx(a, user);
        assertEquals("支付成功", TestSupport.latestToast());
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(user.orders.get(0).number, success.getStringExtra("extra_order_number"));
        // After a success the product list opens the success screen and closes itself.
        assertTrue(a.isFinishing());
    }

    /** WeChat answers unpaid by default: its message, no success screen, the order stays unpaid. */
    @Test
    public void wechatUnpaidByDefaultShowsFailure() {
        Store.User user = ServiceTestSupport.freshUser();
        ProductListActivity a = open("overall_pro", 3);
        payWithWx(a, user);
        // With no code queued WeChat reports unpaid, and the app shows its unknown-reason failure
        // message.
        assertEquals("支付失败：未知原因", TestSupport.latestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals(0, user.orders.get(0).status);
    }
}
