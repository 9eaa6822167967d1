/*
 * Robolectric tests of ConditionListActivity, opened the way the stock list opens it. They cover
 * the quote tab, the condition tab's type list and counts, adding, editing and deleting
 * conditions, the input rules, the reminder switches, and the help links. setUp follows sh600000
 * on the stub server. open builds the screen and waits for its loading dialog to close. The
 * helpers then click, fill the dialog that the fragment manager holds under the tag "tag", wait
 * for toasts, and check the results on both the screen and the store's Stock object.
 */
package com.qn.gpcloud.main.stock.condition;

import static com.qn.gpcloud.TestSupport.SERVER;
import static com.qn.gpcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.personal.CommonWebViewActivity;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.SharedPreferencesUtils;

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

import java.time.Duration;
import java.util.Locale;

import retrofit2.Call;

/** The stock's quote and alert-condition screen, opened with the extras the stock list sets. */
@RunWith(RobolectricTestRunner.class)
public class ConditionListActivityTest {

    private Store.User user;
    private Store.Stock stock;
    private ActivityController<ConditionListActivity> controller;
    private ConditionListActivity activity;

    @Before
    public void setUp() {
        user = TestSupport.login();
        SERVER.store.resetUser("tester");
        stock = follow("sh600000");
        // Lets work posted by earlier steps finish, then clears the toasts, so toastIs cannot
        // match a toast left over from before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // controller is null when a test failed before open. The tests also call this midway to
        // close one screen before opening another.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void quoteTabShowsLatestQuoteAndChartOfChosenPeriod() {
        // Splitting at the quote marks gives the field string at index 1. Its fields 1 to 5 and 8
        // are then compared with open, previous close, price, high, low and volume.
        String[] q = call(RetrofitClient.getInstance().getStringAPI().reqDynamicStock("sh600000")).split("\"")[1].split(",");
        open(stock, false);
        waitUntil(() -> !"--".equals(text(R.id.tv_stock_new_price)));
        assertEquals(q[3], text(R.id.tv_stock_new_price));
        // The change is the price minus the previous close. For example, 10.10 minus 9.90 gives
        // "0.20".
        assertEquals(String.format("%.2f", Float.parseFloat(q[3]) - Float.parseFloat(q[2])), text(R.id.tv_stock_change));
        assertTrue(text(R.id.tv_stock_change_ratio).matches("[+-]?\\d+\\.\\d\\d%"));
        assertEquals(q[1] + q[2] + q[4] + q[5], text(R.id.tv_stock_open) + text(R.id.tv_stock_prev_close)
                + text(R.id.tv_stock_high) + text(R.id.tv_stock_low));
        // The volume is divided by 1e6 and shown in 万手. For example, 123400 gives 0.1234, shown as
        // "0.12万手".
        assertEquals(String.format("%.2f万手", Long.parseLong(q[8]) / 1e6), text(R.id.tv_stock_volume));
        assertTrue(text(R.id.tv_stock_amount).matches("\\d+\\.\\d\\d[万亿]"));
        // chart() is the string form of the image controller, which contains the image uri of the
        // chosen period.
        assertTrue(chart().contains("uri=http://image.sinajs.cn/newchart/min/n/sh600000.gif,"));

        click(R.id.ll_kline_week);
        assertTrue(activity.findViewById(R.id.ll_kline_week).isSelected());
        assertFalse(activity.findViewById(R.id.ll_quote_minutes).isSelected());
        assertTrue(chart().contains("uri=http://image.sinajs.cn/newchart/weekly/n/sh600000.gif,"));
    }

    @Test
    public void conditionTabListsConditionsGroupedByTypeWithCounts() {
        // Types 1 and 2 fall under price, type 3 under ratio, and flag 1 set to 1 counts under the
        // high/low row. That gives counts 2, 1, none and 1 for rows 0 to 3.
        add(1, "11", "");
        add(2, "9", "");
        add(3, "5", "");
        call(RetrofitClient.getInstance().getWebAPI().reqUpdateStockFlag(stock.id, 1, 1));
        open(stock, false);
        click(R.id.tv_tab_condition);
        waitUntil(() -> "2".equals(typeCount(0)) && "1".equals(typeCount(3)));
        assertEquals("价格变化,涨跌幅变化,消息通知,底部高点提醒,盈亏预警,波动预警", typeNames());
        assertEquals("1", typeCount(1));
        assertNull(typeCount(2));
        ViewGroup higher = activity.findViewById(R.id.ll_price_higher_container);
        assertEquals(1, higher.getChildCount());
        assertEquals("11元", ((TextView) higher.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());

        // an index has no news row
        tearDown();
        // The screen of sh600000 was destroyed just above, so the index gets its own controller.
        open(follow("sh000001"), true);
        assertEquals("价格变化,涨跌幅变化,底部高点提醒,盈亏预警,波动预警", typeNames());
    }

    // coming from the add screen opens the condition tab
    @Test
    public void addPriceAboveAlertThroughDialog() {
        open(stock, true);
        // Opening from the add screen shows this toast and switches to the condition tab.
        toastIs("添加成功，请设置盯盘条件");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_condition).getVisibility());
        click(R.id.tv_price_higher_add);
        assertEquals("设置当日价格高于提醒", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        save("12.5", "突破");
        toastIs("保存成功");
        // Type 1 holds the price-higher value and remark exactly as they were typed.
        assertEquals("12.5", only(1).value);
        assertEquals("突破", only(1).remark);
        ViewGroup higher = activity.findViewById(R.id.ll_price_higher_container);
        waitUntil(() -> higher.getChildCount() == 1);
        assertEquals("12.5元", ((TextView) higher.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("突破", ((TextView) higher.getChildAt(0).findViewById(R.id.tv_remark)).getText().toString());
    }

    // the day-fall value is forced negative
    @Test
    public void addDayFallAlertForcesMinusSign() {
        open(stock, true);
        click(R.id.tv_ratio_lower_add);
        save("3", "");
        toastIs("保存成功");
        // The rise of 3 that was typed is stored as "-3" for the day-fall type 5.
        assertEquals("-3", only(5).value);
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.ll_ratio_lower_container)).getChildCount() == 1);
    }

    @Test
    public void addSwingAlert() {
        open(stock, true);
        // Row 5 of the type list is the swing row. Its conditions are stored as type 8.
        selectType(5);
        click(R.id.tv_swing_add);
        save("4.5", "");
        toastIs("保存成功");
        assertEquals("4.5", only(8).value);
        waitUntil(() -> "1".equals(typeCount(5)));
    }

    // profit and loss alerts wait for the holding cost and share count
    @Test
    public void holdingCostThenProfitAndLossAlerts() {
        open(stock, true);
        selectType(4);
        click(R.id.tv_profit_add);
        toastIs("请先设置成本价和股数");
        // No dialog opens while the cost and share count are missing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_amount_cost_no_data).getVisibility());

        click(R.id.ll_amount_cost_info_parent);
        ((EditText) dialog().findViewById(R.id.et_amount)).setText("1000");
        ((EditText) dialog().findViewById(R.id.et_cost)).setText("10.5");
        dialog().findViewById(R.id.tv_save).performClick();
        toastIs("保存成功");
        assertEquals(1000, stock.amount);
        assertEquals(10.5, stock.cost, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_amount_cost_info).getVisibility());
        // The cost is shown with three decimals, so 10.5 reads "10.500".
        assertEquals("1000 10.500", text(R.id.tv_amount) + " " + text(R.id.tv_cost));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);  // a device with a decimal comma: the saved cost stays readable on save
        click(R.id.ll_amount_cost_info_parent);
        Locale.setDefault(locale);
        assertEquals("10.500", ((EditText) dialog().findViewById(R.id.et_cost)).getText().toString());
        closeDialog();

        click(R.id.tv_profit_add);
        save("150", "");
        toastIs("保存成功");
        click(R.id.tv_loss_add);
        save("8", "");
        toastIs("保存成功");
        assertEquals("150", only(6).value);
        assertEquals("-8", only(7).value);
        waitUntil(() -> "2".equals(typeCount(4)));
    }

    // the rules of adding conditions: ranges, remark length, duplicates
    @Test
    public void outOfRangeValuesAreRefused() {
        open(stock, true);
        // Each case is just outside a range: a price that is too high, one that is too low, a
        // ratio of 100, and a swing of 0.
        String[][] cases = {{"tv_price_higher_add", "100000"}, {"tv_price_lower_add", "0.0009"},
                {"tv_ratio_higher_add", "100"}, {"tv_swing_add", "0"}};
        for (String[] c : cases) {
            // The id is looked up by name at run time, so the cases can list view ids as strings.
            click(activity.getResources().getIdentifier(c[0], "id", activity.getPackageName()));
            save(c[1], "");
            toastIs("请输入合法的提醒值");
            closeDialog();
        }
        click(R.id.ll_amount_cost_info_parent);
        // out of range, then beyond int or a lone decimal point: told, not a crash
        String[][] amountCost = {{"0", "9", "请输入正确的股数"}, {"100", "100000", "请输入正确的成本价"},
                {"99999999999", "9", "请输入正确的股数"}, {"100", ".", "请输入正确的成本价"}};
        for (String[] c : amountCost) {
            ((EditText) dialog().findViewById(R.id.et_amount)).setText(c[0]);
            ((EditText) dialog().findViewById(R.id.et_cost)).setText(c[1]);
            // The dialog stays open after a refusal, so each case types into the same dialog
            // again.
            dialog().findViewById(R.id.tv_save).performClick();
            toastIs(c[2]);
        }
        // None of the refused inputs reached the server.
        assertTrue(stock.conditions.isEmpty());
    }

    @Test
    public void tooLongRemarkAndDuplicateAreRefused() {
        add(1, "11", "");
        open(stock, true);
        click(R.id.tv_price_higher_add);
        // A remark of 21 characters is over the limit. The dialog stays open for the next save.
        save("12", "一二三四五六七八九十一二三四五六七八九十一");
        toastIs("备注字数超过限制");
        // "11.0" is the same number as the stored "11", so it counts as a duplicate even though
        // the text differs.
        save("11.0", "");
        toastIs("当前提醒已存在，请勿重复设置");
        assertEquals(1, stock.conditions.size());
        assertEquals("11", stock.conditions.get(0).value);
    }

    @Test
    public void editConditionValueKeepsRemark() {
        add(3, "5", "早盘");
        open(stock, true);
        selectType(1);
        View row = ((ViewGroup) activity.findViewById(R.id.ll_ratio_higher_container)).getChildAt(0);
        click(row.findViewById(R.id.tv_edit));
        assertEquals("5", ((EditText) dialog().findViewById(R.id.et_value)).getText().toString());
        assertEquals("早盘", ((EditText) dialog().findViewById(R.id.et_remark)).getText().toString());
        save("6", "早盘");
        toastIs("保存成功");
        // The edit replaced the value of the existing type 3 condition and kept its remark,
        // without adding a second one.
        assertEquals("6 早盘", only(3).value + " " + only(3).remark);
        ViewGroup higher = activity.findViewById(R.id.ll_ratio_higher_container);
        waitUntil(() -> "6%".equals(((TextView) higher.getChildAt(0).findViewById(R.id.tv_value)).getText().toString()));

        // saving unchanged values only closes the dialog
        click(higher.getChildAt(0).findViewById(R.id.tv_edit));
        save("6", "早盘");
        // Saving unchanged values sends nothing and shows no toast. Only the disappearing fragment
        // shows that the dialog closed.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("tag") == null);
    }

    @Test
    public void deleteConditionAfterConfirming() {
        add(2, "9", "");
        open(stock, true);
        ViewGroup lower = activity.findViewById(R.id.ll_price_lower_container);
        waitUntil(() -> lower.getChildCount() == 1);
        lower.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toastIs("删除成功");
        assertTrue(stock.conditions.isEmpty());
        // The count of a type with no conditions is hidden, and typeCount reads that as null.
        waitUntil(() -> lower.getChildCount() == 0 && typeCount(0) == null);
    }

    @Test
    public void deleteAfterSessionLossAsksToLogInAgain() {
        add(2, "9", "");
        open(stock, true);
        ViewGroup lower = activity.findViewById(R.id.ll_price_lower_container);
        waitUntil(() -> lower.getChildCount() == 1);
        // Changes the server-side session after the screen has loaded, so the delete that follows
        // is refused.
        SERVER.store.signIn("tester");
        lower.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toastIs("当前用户未登录，请重新登录后再次尝试");
        assertEquals(1, stock.conditions.size());
    }

    @Test
    public void turnNewHighAndNewsRemindersOnAndOff() {
        open(stock, true);
        selectType(3);
        click(R.id.tv_high_resume);
        toastIs("修改成功");
        // Flag 1 is the new-high reminder that this switch turns on in the store.
        assertEquals(1, (int) stock.flags.get(1));
        assertTrue(activity.findViewById(R.id.tv_high_resume).isSelected());
        assertEquals("1", typeCount(3));
        click(R.id.tv_high_resume);
        // Pressing resume again while it is already on sends nothing. Waiting 300 ms gives any
        // delayed toast time to appear before checking that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.tv_high_pause);
        toastIs("修改成功");
        assertEquals(0, (int) stock.flags.get(1));
        assertNull(typeCount(3));

        selectType(2);
        click(R.id.tv_news_resume);
        toastIs("修改成功");
        assertEquals(1, (int) stock.flags.get(3));
        assertEquals("1", typeCount(2));
    }

    // after a re-login the reminders are asked for again
    @Test
    public void remindersShowAfterReLogin() {
        // Held under the store's lock because the stub server reads these fields from its own
        // thread. A null token makes the screen log in again while it loads.
        synchronized (SERVER.store) {
            stock.flags.put(1, 1);
            stock.flags.put(3, 1);
            user.token = null;
        }
        open(stock, true);
        waitUntil(() -> "1".equals(typeCount(3)) && "1".equals(typeCount(2)));
        selectType(3);
        assertTrue(activity.findViewById(R.id.tv_high_resume).isSelected());
    }

    @Test
    public void helpLinksOpenWebPagesAndClosedTipStaysClosed() {
        // Resets the closed flag, so the notification tip shows on this open.
        SharedPreferencesUtils.getInstance().saveToLocal("close_notification_tip", false);
        open(stock, false);
        for (String id : new String[]{"tv_price_lower_introduction", "tv_ratio_higher_introduction", "tv_news_flag_introduction",
                "tv_new_low_flag_introduction", "tv_loss_introduction", "tv_swing_introduction"}) {
            click(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
            // Every help link opens the same titled help page.
            assertWebPage("盯盘功能说明", "http://mp.weixin.qq.com/s?__biz=");
        }
        click(R.id.rl_customer_service);
        assertWebPage("客服", "https://pubres.aihecong.com/web/link/chatLink.html");
        click(R.id.tv_tips_notification_detail);
        assertWebPage("开启通知权限", "https://");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tips_notification).getVisibility());
        click(R.id.iv_tips_notification_close);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tips_notification).getVisibility());
        // The reopened screen reads the saved closed flag and keeps the tip hidden.
        tearDown();
        open(stock, false);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tips_notification).getVisibility());
    }

    // ---------- helpers ----------

    private Store.Stock follow(String label) {
        call(RetrofitClient.getInstance().getWebAPI().reqAddStock(label));
        return user.stocks.get(0);
    }

    private void add(int type, String value, String remark) {
        call(RetrofitClient.getInstance().getWebAPI().reqAddCondition(stock.id, type, value, remark));
    }

    /**
     * Turns an IOException into an AssertionError, so the helpers need no throws clause and can be
     * used inside lambdas.
     */
    private static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private void open(Store.Stock s, boolean fromAdd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConditionListActivity.class)
                .putExtra("stock_label", s.label).putExtra("stock_name", s.name).putExtra("stock_id", s.id)
                .putExtra("is_single", s.isSingle);
        if (fromAdd) intent.putExtra("from_add_activity", true);
        controller = Robolectric.buildActivity(ConditionListActivity.class, intent).setup();
        activity = controller.get();
        // Right after setup the latest dialog is the loading dialog. Waiting for it to close means
        // the first answers have been applied.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    /**
     * Fails if more than one condition of the type exists, and returns null if there is none.
     */
    private Store.Condition only(int type) {
        Store.Condition found = null;
        for (Store.Condition c : stock.conditions) {
            if (c.type == type) {
                assertNull(found);
                found = c;
            }
        }
        return found;
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs the work the click posted, so its effects can be checked at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectType(int row) {
        ((RecyclerView) activity.findViewById(R.id.rv_condition_type)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View dialog() {
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        // The dialog lives in the fragment. The root view above its save button gives access to
        // all of its fields.
        return d.getDialog().findViewById(R.id.tv_save).getRootView();
    }

    private void save(String value, String remark) {
        ((EditText) dialog().findViewById(R.id.et_value)).setText(value);
        ((EditText) dialog().findViewById(R.id.et_remark)).setText(remark);
        dialog().findViewById(R.id.tv_save).performClick();
    }

    private void closeDialog() {
        dialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast (ToastUtils shows it 50 ms late), then forgets shown toasts. */
    private static void toastIs(String expected) {
        try {
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
                return expected.equals(ShadowToast.getTextOfLatestToast());
            });
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        // Forgets the toast, so the next call cannot match it again.
        ShadowToast.reset();
    }

    private void assertWebPage(String title, String urlStart) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("extra_title"));
        // The URL is the failure message, so a mismatch shows the actual link.
        assertTrue(next.getStringExtra("extra_url"), next.getStringExtra("extra_url").startsWith(urlStart));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String chart() {
        return String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) activity.findViewById(R.id.sdv_quote)).getController());
    }

    private String typeNames() {
        RecyclerView rv = activity.findViewById(R.id.rv_condition_type);
        StringBuilder sb = new StringBuilder();
        // Only the type rows that are attached count, joined by commas.
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText());
        }
        return sb.toString();
    }

    private String typeCount(int row) {
        TextView count = ((RecyclerView) activity.findViewById(R.id.rv_condition_type)).getChildAt(row).findViewById(R.id.tv_count);
        // null stands for a hidden count, which is how the screen shows a type with nothing set.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }
}
