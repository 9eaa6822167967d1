/*
 * Drives MainActivity's message tab against the test server's store: alerts and news are published
 * for the logged-in user, the tab is opened, and each sub-tab's list is read once its page exists.
 * list() searches the MessageFragment's child fragments for a page of the given class that has a
 * view, text() scrolls a row into place before reading it, and drag() sends a touch gesture to the
 * pull-to-refresh layout. The tests cover sorting by category, pages of 20, two refreshes at once,
 * a restored screen, row rebinding in MessageAdapter, a failed re-login and the news detail
 * screen. tearDown destroys the controller so the screen stops receiving EventBus events.
 */
package com.qn.gpcloud.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.main.MainActivity;
import com.qn.gpcloud.main.message.adapter.MessageAdapter;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.event.RefreshMessageDataEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * Tests hold this store's lock when they clear a user's token or session.
     */
    private final Store store = TestSupport.SERVER.store;
    private Store.User user;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        user = TestSupport.login();
        // Resets the user on the server so every list starts empty, which the item counts and the
        // "no data" check rely on.
        store.resetUser(user.unionId);
        SharedPreferencesUtils.getInstance().saveToLocal("showed_user_guide", true);
    }

    @After
    public void tearDown() {
        // Destroy alone is run here, without pause and stop.
        if (controller != null) controller.destroy();  // leaves EventBus to later tests
    }

    /** Opens MainActivity, as the login does, and taps the message tab. */
    private void openMessageTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.ll_tab_message).performClick();
    }

    /** The list of the sub-tab's page, once the message tab's pager has made it. */
    private RecyclerView list(Class<? extends Fragment> page) {
        Fragment[] found = new Fragment[1];
        TestSupport.waitUntil(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (!(tab instanceof MessageFragment)) continue;
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    // The pager may hold pages that have no view yet; only pages with a view
                    // count, and the last match wins.
                    if (page.isInstance(f) && f.getView() != null) found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (RecyclerView) found[0].getView().findViewById(R.id.rv_message);
    }

    private static String text(RecyclerView rv, int row, int id) {
        // Rows outside the visible area have no view holder, so the list is scrolled and then
        // waited on until layout binds the row.
        rv.scrollToPosition(row);
        TestSupport.waitUntil(() -> rv.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A finger drag on the pull-to-refresh layout: dy > 0 pulls down. */
    private static void drag(View layout, float dy) {
        // All events share the down time t. Ten MOVE steps 10 ms apart split dy evenly; dy = 400
        // goes 240, 280, ... 600, then UP lands at 600 at t + 120.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    /** The three sub-tabs list all, single-stock and market-wide messages; pulling down reloads. */
    @Test
    public void subTabsListMessagesByCategoryAndPullRefreshes() {
        // The sub-tab counts below show where messages go: category 2 alerts with a stock code
        // appear in all and single, category 1 alerts without a code in all and overall, and news
        // in all and single, giving 3, 2 and 1.
        store.publishAlert(user.unionId, 2, "sh600000", "股价高于 10.50");
        store.publishAlert(user.unionId, 1, null, "今日 3 只新股上市");
        store.publishNews(user.unionId, "sh600519", "茅台发布年报", "<p>年报</p>", null);
        openMessageTab();
        RecyclerView all = list(MessageAllFragment.class);
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 3);
        // Row 0 is the newest message, the news published last.
        assertEquals("茅台发布年报", text(all, 0, R.id.tv_content));

        main.findViewById(R.id.tv_message_single).performClick();
        RecyclerView single = list(MessageSingleFragment.class);
        TestSupport.waitUntil(() -> single.getAdapter().getItemCount() == 2);
        // Row 1 of single is the older alert; its stock name comes from the code alone.
        assertEquals("浦发银行", text(single, 1, R.id.tv_stock_name));
        assertEquals("sh600000", text(single, 1, R.id.tv_stock_label));
        assertEquals("股价高于 10.50", text(single, 1, R.id.tv_content));

        main.findViewById(R.id.tv_message_overall).performClick();
        RecyclerView overall = list(MessageOverallFragment.class);
        TestSupport.waitUntil(() -> overall.getAdapter().getItemCount() == 1);
        // Market-wide rows show the fixed label "盯全盘" where a stock name would be.
        assertEquals("盯全盘", text(overall, 0, R.id.tv_stock_name));

        store.publishAlert(user.unionId, 1, null, "两市涨停 80 家");
        // The list's parent is the pull-to-refresh layout; pulling down reloads page 1, and the
        // new alert comes first.
        drag((View) overall.getParent(), 400);
        TestSupport.waitUntil(() -> overall.getAdapter().getItemCount() == 2);
        assertEquals("两市涨停 80 家", text(overall, 0, R.id.tv_content));
    }

    /** An empty first page shows "no data"; a short page ends load-more. */
    @Test
    public void emptyFirstPageShowsNoDataAndShortPageEndsPaging() {
        openMessageTab();
        RecyclerView all = list(MessageAllFragment.class);
        // Two levels up is the page root, which holds tv_no_data beside the refresh layout.
        View root = (View) all.getParent().getParent();
        TextView noData = (TextView) root.findViewById(R.id.tv_no_data);
        TestSupport.waitUntil(() -> noData.getVisibility() == View.VISIBLE);

        // 25 alerts make a full first page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) {
            store.publishAlert(user.unionId, 2, "sz000001", "提醒 " + i);
        }
        View refresh = (View) all.getParent();
        drag(refresh, 400);
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, noData.getVisibility());

        // Scrolling far past the end starts load-more: 20 + 5 = 25 rows, with the oldest, "提醒 1",
        // last at index 24.
        all.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 25);
        assertEquals("提醒 1", text(all, 24, R.id.tv_content));

        // a page of 5 < 20 was the last: pulling up at the end loads nothing
        drag(refresh, -400);
        // Read right after the gesture ends: the layout must be back at offset 0, with no load
        // held open.
        assertEquals(0, refresh.getScrollY());

        // a reload after a re-login pages again
        for (int i = 26; i <= 30; i++) {
            store.publishAlert(user.unionId, 2, "sz000001", "提醒 " + i);
        }
        // A successful auto-login reloads the tab and clears the end of paging, so with 30 alerts
        // page 1 shows 20 again and load-more reaches 30.
        UserManager.getInstance().reqAutoLogin();
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 20);
        all.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 30);
    }

    /** Two refreshes at once, as from a push and a re-login, list page 1 once. */
    @Test
    public void twoRefreshesAtOnceListPageOneOnce() {
        store.publishAlert(user.unionId, 2, "sh600000", "股价高于 10.50");
        openMessageTab();
        // The single page is found without tapping its sub-tab, because the pager has already made
        // it.
        RecyclerView all = list(MessageAllFragment.class), single = list(MessageSingleFragment.class);
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 1 && single.getAdapter().getItemCount() == 1);
        // Two posts back to back; if each reload appended page 1, both counts would double to 2.
        EventBus.getDefault().post(new RefreshMessageDataEvent());
        EventBus.getDefault().post(new RefreshMessageDataEvent());
        // There is no event to wait for, so this waits a fixed second of wall-clock time for late
        // answers.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, all.getAdapter().getItemCount());
        assertEquals(1, single.getAdapter().getItemCount());
    }

    /** Restored with the activity, the message tab refreshes the pages its pager shows. */
    @Test
    public void restoredMessageTabRefreshesItsPages() {
        openMessageTab();
        list(MessageAllFragment.class);
        // recreate saves and restores the activity, so the pager's pages come back as restored
        // fragments, and main is read again because the old instance is gone.
        controller.recreate();
        main = controller.get();
        RecyclerView all = list(MessageAllFragment.class);
        TextView noData = (TextView) ((View) all.getParent().getParent()).findViewById(R.id.tv_no_data);
        TestSupport.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        store.publishAlert(user.unionId, 2, "sh600000", "股价高于 10.50");
        EventBus.getDefault().post(new RefreshMessageDataEvent());
        // The count reaches 1 only if the restored page handles the refresh event.
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 1);
    }

    /** A recycled row keeps nothing of its last message: a market push raises no news click, another type is blank. */
    @Test
    public void recycledRowKeepsNothingOfItsLastMessage() {
        // The messages are built locally; no server is involved in this test.
        Body.MessageInfo news = Body.MessageInfo.newBuilder().setMsgType(Define.MessageType.MT_NewsPush)
                .setNewsPushInfo(Body.NewsPushInfo.newBuilder().setStockName("贵州茅台").setTitle("茅台分红方案")).build();
        Body.MessageInfo market = Body.MessageInfo.newBuilder().setMsgType(Define.MessageType.MT_MarketPush)
                .setMarketPushInfo(Body.MarketPushInfo.newBuilder().setCategory(2).setStockName("浦发银行")).build();
        Body.MessageInfo other = Body.MessageInfo.newBuilder().setMsgType(Define.MessageType.MT_Advertisement).build();
        Context context = RuntimeEnvironment.getApplication();
        MessageAdapter adapter = new MessageAdapter(context, Arrays.asList(news, market, other));
        int[] clicks = {0};
        adapter.setOnItemChildClickListener((a, v, position) -> clicks[0]++);
        // One holder, made with row 0's view type, is rebound to each message in turn, as a list
        // would reuse it.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // After rebinding to the market push, a click on the row must not reach the child click
        // listener left by the news binding.
        row.itemView.performClick();
        assertEquals(0, clicks[0]);
        adapter.bindViewHolder(row, 2);
        // The advertisement type sets no fields, so the binding must reset them: an empty stock
        // name and an INVISIBLE detail link.
        assertEquals("", ((TextView) row.getView(R.id.tv_stock_name)).getText().toString());
        assertEquals(View.INVISIBLE, row.getView(R.id.tv_news_detail).getVisibility());
    }

    /** When the re-login fails, the message tab does not reload, so it is asked and told once. */
    @Test
    public void failedReLoginIsToldOnce() {
        openMessageTab();
        RecyclerView all = list(MessageAllFragment.class);
        TestSupport.latestToast();
        // Toasts are counted before the failure, so exactly one new toast is expected at the end.
        int toasts = ShadowToast.shownToastCount();
        synchronized (store) {
            // With both the token and the session cleared on the server, the pull's request fails
            // and so does the re-login that follows it.
            user.token = null;
            user.loginSession = null;
        }
        drag((View) all.getParent(), 400);
        // The failed re-login finishes MainActivity; the extra second below lets a second refresh
        // or toast show up if one would.
        TestSupport.waitUntil(main::isFinishing);
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("自动登录失效，请重新登录", TestSupport.latestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** Tapping a news row opens NewsDetailActivity, which shows that news item. */
    @Test
    public void newsRowOpensNewsDetail() {
        // publishNews returns the id that the detail intent must carry as "news_id".
        long newsId = store.publishNews(user.unionId, "sh600519", "茅台分红方案", "<p>每股派 30 元</p>", null);
        openMessageTab();
        RecyclerView all = list(MessageAllFragment.class);
        TestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 1);
        // Drains whatever start-up queued, so the next started activity read is the one the row
        // opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
        assertEquals("茅台分红方案", text(all, 0, R.id.tv_content));
        View row = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_news_detail).getVisibility());
        row.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newsId, intent.getLongExtra("news_id", 0));
        synchronized (store) {
            user.token = null; // the detail is asked for again after the re-login
        }
        // Built without a controller kept by the test, so tearDown does not destroy this screen.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.tv_news_title);
        TestSupport.waitUntil(() -> "茅台分红方案".equals(title.getText().toString()));
        // The stock line is the stock name, a space, then the code.
        assertEquals("贵州茅台 sh600519", ((TextView) detail.findViewById(R.id.tv_stock)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content));
        // The body reaches the WebView as raw HTML through loadDataWithBaseURL.
        assertEquals("<p>每股派 30 元</p>", web.getLastLoadDataWithBaseURL().data);
        // The re-login for the detail must not start anything from MainActivity, such as
        // StartActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
