/*
 * Drives the personal-tab screens under Robolectric against the test server's store. Each test
 * resets the user, seeds orders through the app's own pay-params call, builds an activity, and
 * waits for its RecyclerView to fill. It then reads rows and checks their text, their visibility
 * and the intents that clicks start. The helpers chain: list waits for an exact row count, row
 * scrolls a position into view and waits for its holder, and text reads one TextView in that row.
 * freshUser must run first in every test, because mUser and the store's user record are both set
 * there.
 */
package com.qn.gpcloud.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.service.ProductListActivity;
import com.qn.gpcloud.main.service.ServiceIntroduceActivity;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The screens the personal tab opens: my services, orders and rings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

    /**
     * Set by freshUser to the store's live record of the logged-in user, so tests compare what a
     * screen shows with the orders and rings the server actually holds.
     */
    private Store.User mUser;

    private void freshUser() {
        mUser = TestSupport.login();
        // Resets the store's "tester" record after login, so orders, rings and states left by
        // earlier tests don't change the row counts these tests expect.
        TestSupport.SERVER.store.resetUser("tester");
    }

    /** Buys a product through the app's pay call; the payment itself only the server's operator call makes. */
    private String buy(String productType, boolean paid) throws Exception {
        // Every purchase creates an order through the app's reqPayParams call, whether or not it
        // is later paid; the returned order number is the handle for marking it paid.
        Body.PayParamsResp resp = RetrofitClient.getInstance().getWebAPI().reqPayParams(0, productType, 1).execute().body();
        // markOrderPaid must report true, so an order number the store doesn't know fails here
        // rather than later as a missing row.
        if (paid) assertTrue(TestSupport.SERVER.store.markOrderPaid(resp.getOrderNumber()));
        return resp.getOrderNumber();
    }

    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // Polls for an exact count, not a minimum, so a paging test can wait for each page in turn
        // (20, then 21).
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // A holder exists only for a row that has been laid out, so the row is scrolled to first
        // and the lookup is polled until it stops returning null.
        rv.scrollToPosition(position);
        TestSupport.waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String day(long time) {
        // Formats in the JVM's default time zone, which is what the expected expiry text is
        // compared against.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }

    /** Free, active and never-opened services, each with its status and next screen. */
    @Test
    public void myServicesShowStatusAndOpenNextScreen() throws Exception {
        freshUser();
        // One paid "102" order gives three rows: the free service at 0, the bought service at 1,
        // and a never-opened one at 2.
        buy("102", true);
        MyServiceListActivity screen = Robolectric.buildActivity(MyServiceListActivity.class).setup().get();
        RecyclerView rv = list(screen, R.id.rv_service, 3);

        View free = row(rv, 0), active = row(rv, 1), closed = row(rv, 2);
        assertEquals("有效期：永久", text(free, R.id.tv_expire_date));
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_free).getVisibility());
        assertEquals("盯全盘专业版", text(active, R.id.tv_service_name));
        assertEquals(View.VISIBLE, active.findViewById(R.id.tv_category).getVisibility());
        // The bought service is expected to end 30 days from now: 30 × 86400000 ms = 2,592,000,000
        // ms, formatted as yyyy/MM/dd.
        assertEquals("有效期：" + day(System.currentTimeMillis() + 30 * 86400000L), text(active, R.id.tv_expire_date));
        assertEquals("续费", text(active, R.id.tv_action));
        assertEquals("未开通", text(closed, R.id.tv_expire_date));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.iv_arrow).getVisibility());

        free.performClick();
        // A free service's row starts no activity at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
        active.performClick();
        Intent renew = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals("overall_pro", renew.getStringExtra("extra_service_type"));
        closed.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceIntroduceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("single_pro", open.getStringExtra("extra_service_type"));
        // A never-opened service hands the introduction screen an expiry of 0, which that screen
        // treats as unopened.
        assertEquals(0L, open.getLongExtra("extra_expire_date", -1));
    }

    /** Only paid orders, 20 a page; scrolling to the end loads the next page. */
    @Test
    public void paidOrdersWithPaging() throws Exception {
        freshUser();
        // Seeds 21 paid orders, with the first one bought being "202", plus one unpaid order that
        // must not be listed; the first page therefore holds exactly 20 rows.
        String first = buy("202", true);
        buy("102", false);
        for (int i = 0; i < 20; i++) buy("102", true);
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView rv = list(screen, R.id.rv_order, 20);

        // Scrolling far past the end triggers the next page, which brings the one remaining paid
        // order as row 20.
        rv.scrollBy(0, 100000);
        list(screen, R.id.rv_order, 21);
        View last = row(rv, 20);
        // The user's orders list keeps the newest first, so its last entry is the first order
        // bought, which is the oldest and is shown last.
        Store.Order order = mUser.orders.get(mUser.orders.size() - 1);
        assertEquals(first, text(last, R.id.tv_order_number));
        assertEquals("盯个股专业版", text(last, R.id.tv_service_name));
        assertEquals("30天", text(last, R.id.tv_service_period));
        assertEquals("¥58.5", text(last, R.id.tv_price));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(order.notifyTime)), text(last, R.id.tv_notify_time));
    }

    /** The list shows each type's ring; a ring is previewed and saved, and the list then shows it. */
    @Test
    public void chooseRingForConditionType() throws Exception {
        freshUser();
        // Gives every data source a 500 ms duration and no preparation delay, so the preview can
        // prepare and start; the failure test sets no provider and gets the playback error
        // instead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        RingConditionActivity list = Robolectric.buildActivity(RingConditionActivity.class).setup().get();
        RecyclerView rv = list(list, R.id.rv_condition, 10);
        // Rows appear before their ring names are filled in, so the test waits for the name rather
        // than reading it straight after the count.
        TestSupport.waitUntil(() -> "默认铃声".equals(text(row(rv, 1), R.id.tv_ring_name)));
        assertEquals("价格低于", text(row(rv, 1), R.id.tv_condition_name));

        row(rv, 1).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        // Row 1 is condition type 2, and that type is what the ring picker receives.
        assertEquals(2, pick.getIntExtra(RingUpdateActivity.EXTRA_CONDITION_TYPE, 0));
        ActivityController<RingUpdateActivity> updateController = Robolectric.buildActivity(RingUpdateActivity.class, pick).setup();
        RingUpdateActivity update = updateController.get();
        RecyclerView rings = list(update, R.id.rv_ring_info, 10);
        row(rings, 5).performClick();
        // Advances the main looper 100 ms so the player's prepare and start callbacks run before
        // its state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, row(rings, 5).findViewById(R.id.iv_selected).getVisibility());
        assertFalse(ShadowToast.showedToast("播放异常"));
        // Reflection reaches the screen's private player so its shadow state can be asserted.
        Field playerField = RingUpdateActivity.class.getDeclaredField("mMediaPlayer");
        playerField.setAccessible(true);
        MediaPlayer preview = (MediaPlayer) playerField.get(update);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
        update.findViewById(R.id.tv_save).performClick();
        TestSupport.waitUntil(update::isFinishing);
        assertEquals("保存成功", TestSupport.latestToast());
        // Saving stores the chosen file under condition type 2 in the user's rings.
        assertEquals("moneygod.wav", mUser.rings.get(2));
        // Destroying the picker must release the preview player, which moves its shadow state to
        // END.
        updateController.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());  // the preview goes with the screen

        // The list is handed a cancelled result, yet row 1 must show the new ring, so the list
        // reloads on return whatever the result code is.
        shadowOf(list).receiveResult(pick, Activity.RESULT_CANCELED, null);
        TestSupport.waitUntil(() -> "财神到".equals(text(row(rv, 1), R.id.tv_ring_name)));
        // Row 0, another condition type, keeps the default ring; only type 2 changed.
        assertEquals("默认铃声", text(row(rv, 0), R.id.tv_ring_name));
    }

    /** A ring that cannot be played shows the playback error and keeps the screen. */
    @Test
    public void ringPreviewFailureShowsToast() {
        freshUser();
        // Condition type 1 is used with no media-info provider set, so playing row 2 fails.
        Intent pick = new Intent().putExtra(RingUpdateActivity.EXTRA_CONDITION_TYPE, 1);
        RingUpdateActivity update = Robolectric.buildActivity(RingUpdateActivity.class, pick).setup().get();
        row(list(update, R.id.rv_ring_info, 10), 2).performClick();
        assertEquals("播放异常", TestSupport.latestToast());
        // The error leaves the picker open.
        assertFalse(update.isFinishing());
    }
}
