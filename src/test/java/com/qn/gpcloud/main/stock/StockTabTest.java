/*
 * Robolectric tests of the stock tab: followed stocks with quotes, pull to refresh, the empty
 * view, adding by search, the follow limits, and editing (reorder, pause, resume, delete). Each
 * test follows stocks on the stub server through the app's own Retrofit client and then starts
 * screens through start, which records every controller. tearDown then destroys all the recorded
 * screens in order. rows and waitToast step the main looper's clock while they poll, so that
 * delayed UI work and toasts get a chance to run.
 */
package com.qn.gpcloud.main.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.MainActivity;
import com.qn.gpcloud.main.stock.condition.ConditionListActivity;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.model.SinaStock;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.StockUtils;
import com.qn.gpcloud.widgets.CustomProgressDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stock tab's followed stocks with quotes, adding by search, and managing them. */
@RunWith(RobolectricTestRunner.class)
public class StockTabTest {

    /**
     * Every controller built by start, so that tearDown can destroy the screens this test opened,
     * including the ones reached through next.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Store.User user;

    @Before
    public void setUp() {
        user = TestSupport.login();
        TestSupport.SERVER.store.resetUser("tester");
        SharedPreferencesUtils.getInstance().saveToLocal("showed_user_guide", true);
        // Clears any saved order from an earlier test, so the tab shows the server's order.
        SharedPreferencesUtils.getInstance().saveToLocal("stock_order", "");
    }

    /** Destroys this test's screens, so that they leave EventBus and stop answering later tests' events. */
    @After
    public void tearDown() {
        // Runs the lifecycle in its real order, pause, stop, destroy, so that the screens'
        // teardown code runs.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        // setup takes the activity through create, start and resume, so its views and first
        // requests already exist when it returns.
        return c.setup().get();
    }

    /** Follows a stock on the server (newest first there) and returns it. */
    private Store.Stock follow(String label) throws IOException {
        assertTrue(RetrofitClient.getInstance().getWebAPI().reqAddStock(label).execute().isSuccessful());
        // The store puts the newest stock first, so index 0 is the stock that was just added.
        return user.stocks.get(0);
    }

    private MainActivity startMain() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Waits until the list shows n children, then returns them. */
    private static List<View> rows(ViewGroup list, int n) {
        // Moving the clock 20 ms on each poll lets delayed posts and animations run. Without it, a
        // count that depends on them would never be reached.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() == n;
        });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitToast(String text) {
        TestSupport.waitUntil(() -> {
            // 60 ms per poll, so that a toast posted with a short delay is shown before the next
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            return ShadowToast.showedToast(text);
        });
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Removes the recorded intent, checks its target class, and then really starts that screen
        // with it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Types into the search box and waits for n results. */
    private static ListView search(StockAddActivity add, String text, int n) {
        ((EditText) add.findViewById(R.id.et_search)).setText(text);
        ListView list = add.findViewById(R.id.lv_stock_search);
        rows(list, n);
        return list;
    }

    private static void pull(View layout) {
        // A fake drag at x 100 from y 10 down to y 400: down, two moves and up, sent 10 ms apart.
        // A drag this long pulls the refresh layout past its trigger.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 60, 400, 400};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            // Hands the event back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    @Test
    public void followedStocksShowQuotesAndPullReloads() throws IOException {
        follow("sh600000");
        follow("sh000001");
        // Gets the same quote the app will use. Everything after the first quote mark is split at
        // commas, and fields 2 and 3 are taken as the previous close and the current price.
        String quote = RetrofitClient.getInstance().getStringAPI().reqDynamicStock("sh600000,").execute().body();
        String[] f = quote.substring(quote.indexOf('"') + 1).split(",");
        float close = Float.parseFloat(f[2]), price = Float.parseFloat(f[3]);
        // Change in percent. For example, a close of 10.00 and a price of 10.50 give 5.0, which is
        // expected as "+5.00%".
        float ratio = (price - close) / close * 100;

        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.rv_follow_stock);
        // "--" is the placeholder until the quote arrives. Row 1 gets a real price only after the
        // quote answer has been applied.
        TestSupport.waitUntil(() -> !text(rows(list, 3).get(1), R.id.tv_new_price).equals("--"));
        List<View> rows = rows(list, 3);
        // The most recent follow is listed first, so the index sh000001 sits in row 0.
        assertEquals("上证指数", text(rows.get(0), R.id.tv_stock_name));
        // The index is shown with three decimals, while the stock in row 1 uses two.
        assertTrue(text(rows.get(0), R.id.tv_new_price).matches("\\d+\\.\\d{3}"));
        assertEquals("浦发银行", text(rows.get(1), R.id.tv_stock_name));
        assertEquals("sh600000", text(rows.get(1), R.id.tv_stock_label));
        assertEquals(String.format(Locale.ROOT, "%.2f", price), text(rows.get(1), R.id.tv_new_price));
        assertEquals(String.format(Locale.ROOT, ratio > 0 ? "+%.2f%%" : "%.2f%%", ratio), text(rows.get(1), R.id.tv_ratio));
        // The background follows the sign of the ratio: up, down, or zero for no change.
        int background = ratio > 0 ? R.drawable.xml_stock_up : ratio < 0 ? R.drawable.xml_stock_down : R.drawable.xml_stock_zero;
        assertEquals(background, shadowOf(rows.get(1).findViewById(R.id.tv_ratio).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_edit).getVisibility());
        assertNull(TestSupport.SERVER.store.quoteAccessToken);  // the user's token stays with the app's server

        follow("sz000002");
        // The new follow exists only on the server. It reaches the list only through the pull,
        // which shows that the pull reloads.
        pull(main.findViewById(R.id.srl_follow_stock));
        TestSupport.waitUntil(() -> "万科A".equals(text(rows(list, 4).get(2), R.id.tv_stock_name)));
    }

    /** A short or unmarked quote line is skipped, not a crash or a blank stock; no previous close shows "--". */
    @Test
    public void malformedQuoteLinesAreSkipped() {
        // A full line with all its fields. The first line has only three fields, so the parser
        // must drop it.
        String good = "var hq_str_sh600000=\"浦发银行,10.00,9.90,10.10,10.20,9.80,10.10,10.11,123400,1246340.00\";";
        List<SinaStock> stocks = StockUtils.parseStockList("var hq_str_sz000001=\"平安银行,11.00,10.90\";\n" + good);
        assertEquals(1, stocks.size());
        assertEquals("sh600000", stocks.get(0).label);
        assertTrue(StockUtils.parseStockList("").isEmpty());
        // A previous close of 0 would divide by zero, so the ratio has to come out as the
        // placeholder.
        stocks.get(0).close = 0;
        assertEquals("--", StockUtils.calcRatioString(stocks.get(0)));
    }

    @Test
    public void pausedStockIsGreyedAndDoesNotOpen() throws IOException {
        follow("sh600000");
        // State 0 marks the stock as paused in the store. The field is set on the store's own
        // object before the tab loads.
        follow("sz000001").state = 0;
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.rv_follow_stock);
        TestSupport.waitUntil(() -> !text(rows(list, 3).get(1), R.id.tv_new_price).equals("--"));
        View paused = rows(list, 3).get(0);
        assertEquals("平安银行", text(paused, R.id.tv_stock_name));
        assertEquals(View.VISIBLE, paused.findViewById(R.id.tv_pause).getVisibility());
        // INVISIBLE hides the price and the ratio but keeps the row's layout.
        assertEquals(View.INVISIBLE, paused.findViewById(R.id.tv_new_price).getVisibility());
        assertEquals(View.INVISIBLE, paused.findViewById(R.id.tv_ratio).getVisibility());
        assertEquals(main.getResources().getColor(R.color.pause_text),
                ((TextView) paused.findViewById(R.id.tv_stock_name)).getCurrentTextColor());

        paused.performClick();
        // A paused row starts nothing, so no intent is recorded.
        assertNull(shadowOf(main).getNextStartedActivity());
        rows(list, 3).get(1).performClick();
        assertEquals("sh600000", shadowOf(main).getNextStartedActivity().getStringExtra("stock_label"));
    }

    @Test
    public void noStocksShowsTheEmptyView() {
        MainActivity main = startMain();
        View empty = main.findViewById(R.id.ll_no_data);
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.srl_follow_stock).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void searchHighlightsAndATapAddsTheStockAndOpensItsConditions() {
        MainActivity main = startMain();
        TestSupport.waitUntil(() -> main.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_search).performClick();
        StockAddActivity add = next(main, StockAddActivity.class);
        // "600" matches two stocks in the stub's data.
        ListView results = search(add, "600", 2);

        View row = rows(results, 2).get(0);
        Spanned name = (Spanned) ((TextView) row).getText();
        assertEquals("浦发银行（sh600000）", name.toString());
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The highlight covers exactly the query. In "浦发银行（sh600000）" the four name characters,
        // the bracket and "sh" come first, so the span runs from 7 to 10.
        assertEquals(name.toString().indexOf("600"), name.getSpanStart(spans[0]));
        assertEquals(name.toString().indexOf("600") + 3, name.getSpanEnd(spans[0]));

        results.performItemClick(row, 0, 0);
        // The tap adds the stock on the server asynchronously and only finishes the screen once
        // that has succeeded.
        TestSupport.waitUntil(add::isFinishing);
        Intent conditions = shadowOf(add).getNextStartedActivity();
        assertEquals(ConditionListActivity.class.getName(), conditions.getComponent().getClassName());
        assertEquals("sh600000", conditions.getStringExtra("stock_label"));
        // The id comes from the server's newly created stock, so the conditions screen is given
        // the id of the stock that was really followed.
        assertEquals(user.stocks.get(0).id, conditions.getStringExtra("stock_id"));
        assertTrue(conditions.getBooleanExtra("from_add_activity", false));
    }

    @Test
    public void addingAStockAlreadyFollowedToastsAndStays() throws IOException {
        follow("sh600000");
        StockAddActivity add = start(StockAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockAddActivity.class));
        ListView results = search(add, "sh600000", 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        waitToast("添加失败，该股票已存在");
        assertFalse(add.isFinishing());
        // The refused add leaves the server list at one stock.
        assertEquals(1, user.stocks.size());
    }

    /** The limits from system_config are stored, and the add check refuses a stock beyond them. */
    @Test
    public void systemLimitsAreStoredAndStopAnAddOverTheLimit() throws IOException {
        follow("sh600000");
        follow("sh600519");
        Store store = TestSupport.SERVER.store;
        // The limits are set in the stub before the main screen starts, so the config the app
        // fetches carries them.
        store.setSystemConfig("app_stock_max_amount", "2");
        store.setSystemConfig("app_option_max_amount", "7");
        try {
            MainActivity main = startMain();
            // The config fetch is asynchronous. This waits until UserManager holds the new stock
            // limit before checking the stored preferences.
            TestSupport.waitUntil(() -> UserManager.getInstance().getMaxStockCount() == 2);
            assertEquals(7, SharedPreferencesUtils.getInstance().getIntFromLocal("max_condition_count", 0));
            assertEquals(2, SharedPreferencesUtils.getInstance().getIntFromLocal("max_stock_count", 0));
            // Two followed stocks give three rows.
            rows(main.findViewById(R.id.rv_follow_stock), 3);

            main.findViewById(R.id.iv_add_stock).performClick();
            StockAddActivity add = next(main, StockAddActivity.class);
            ListView results = search(add, "平安", 2);
            results.performItemClick(results.getChildAt(0), 0, 0);
            waitToast("添加失败，最多关注2只股票");
            assertEquals(2, user.stocks.size());
        } finally {
            store.setSystemConfig("app_stock_max_amount", "20");
            store.setSystemConfig("app_option_max_amount", "50");
            UserManager.getInstance().reqSystemDictionary();
            TestSupport.waitUntil(() -> UserManager.getInstance().getMaxStockCount() == 20);
        }
    }

    @Test
    public void editReordersPausesResumesAndDeletes() throws IOException {
        // Followed in the order a, b, c. With the newest first, the edit list opens as c, b, a.
        Store.Stock a = follow("sh600000"), b = follow("sh600519"), c = follow("sz300750");
        MainActivity main = startMain();
        RecyclerView tab = main.findViewById(R.id.rv_follow_stock);
        rows(tab, 4);
        main.findViewById(R.id.tv_edit).performClick();
        // Peeked and not removed, because next still has to take this intent and receiveResult
        // later needs it to match the request.
        Intent editIntent = shadowOf(main).peekNextStartedActivity();
        StockEditActivity edit = next(main, StockEditActivity.class);
        ListView list = edit.findViewById(R.id.lv_stock_edit);

        // Moving row 0 down swaps the first two: c, b, a becomes b, c, a. The order is saved as
        // the ids joined by '#'.
        rows(list, 3).get(0).findViewById(R.id.ll_sort_down).performClick();
        assertEquals(b.id + "#" + c.id + "#" + a.id, SharedPreferencesUtils.getInstance().getFromLocal("stock_order"));
        assertEquals("贵州茅台", text(rows(list, 3).get(0), R.id.tv_stock_name));

        // Row 1 is now c. Pause sets c's state to 0 on the server and selects the pause button,
        // and start sets it back to 1.
        rows(list, 3).get(1).findViewById(R.id.tv_pause).performClick();
        TestSupport.waitUntil(() -> c.state == 0 && rows(list, 3).get(1).findViewById(R.id.tv_pause).isSelected());
        rows(list, 3).get(1).findViewById(R.id.tv_start).performClick();
        TestSupport.waitUntil(() -> c.state == 1 && rows(list, 3).get(1).findViewById(R.id.tv_start).isSelected());

        // Row 2 is a, which the confirmed delete removes from both the list and the server.
        rows(list, 3).get(2).findViewById(R.id.ll_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除该股票吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "宁德时代".equals(text(rows(list, 2).get(1), R.id.tv_stock_name)));
        assertFalse(user.stocks.contains(a));

        edit.findViewById(R.id.tv_finish).performClick();
        // Robolectric does not hand the result back by itself. Giving RESULT_OK to the main screen
        // makes the tab reload in the edited order.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> "贵州茅台".equals(text(rows(tab, 3).get(0), R.id.tv_stock_name))
                && "宁德时代".equals(text(rows(tab, 3).get(1), R.id.tv_stock_name)));
    }

    /** A delete refused for a lost session closes its spinner; the failed re-login closes the screen. */
    @Test
    public void deleteAfterSessionLossClosesTheSpinner() throws IOException {
        follow("sh600000");
        StockEditActivity edit = start(StockEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockEditActivity.class));
        rows(edit.findViewById(R.id.lv_stock_edit), 1).get(0).findViewById(R.id.ll_delete).performClick();
        // The stub server answers on another thread, so the token and session are cleared under
        // the store's lock.
        synchronized (TestSupport.SERVER.store) {
            user.token = null;
            user.loginSession = null;
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click show its progress dialog before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof CustomProgressDialog);
        TestSupport.waitUntil(edit::isFinishing);
        // The spinner is closed even though the delete failed, and the stock is still on the
        // server.
        assertFalse(spinner.isShowing());
        assertEquals(1, user.stocks.size());
    }
}
