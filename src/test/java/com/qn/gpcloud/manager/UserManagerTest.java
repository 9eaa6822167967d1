/*
 * Drives UserManager's re-login path through real activities under Robolectric. The first test
 * searches for a stock in StockAddActivity and makes the server forget the app's token. It then
 * clicks a result and expects the add request to be answered as not logged in, a re-login with the
 * stored session, and a retry. The retry must leave the stock added, the new token held by the app
 * and ConditionListActivity started. The second test checks that an automatic re-login keeps the
 * server's current token.
 */
package com.qn.gpcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.main.stock.StockAddActivity;
import com.qn.gpcloud.main.stock.condition.ConditionListActivity;
import com.qn.gpcloud.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A NOT_LOGIN reply makes the app log in again with the stored session. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void notLoginReplyReLogsInWithStoredSessionAndRetries() {
        Store.User user = TestSupport.login();
        TestSupport.SERVER.store.resetUser("tester");
        ActivityController<StockAddActivity> controller = Robolectric.buildActivity(StockAddActivity.class).setup();
        StockAddActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("600000");
        ListView results = activity.findViewById(R.id.lv_stock_search);
        // Waits for the search results so that item 0 exists before it is clicked.
        TestSupport.waitUntil(() -> results.getAdapter().getCount() > 0);
        synchronized (TestSupport.SERVER.store) {
            user.token = null; // the server no longer knows the app's token
        }

        shadowOf(results).performItemClick(0);

        // The activity finishes only after the retried add has succeeded, so the checks below see
        // the final state.
        TestSupport.waitUntil(activity::isFinishing);
        controller.destroy();
        // The app must now hold the token the re-login issued, which the server wrote back into
        // user.token after it was cleared above.
        assertEquals(user.token, UserManager.getInstance().getTokenId());
        // The user's first stock is the clicked result, which shows that the request was retried
        // after the re-login and not dropped.
        assertEquals("sh600000", user.stocks.get(0).label);
        assertEquals(ConditionListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A second re-login while the first one's token is live does not void it. */
    @Test
    public void reLoginKeepsTheLiveToken() {
        Store.User user = TestSupport.login();
        String live = user.token;
        // The app is marked logged out so the wait below can pass only after reqAutoLogin has
        // completed.
        UserManager.getInstance().setLogin(false);
        UserManager.getInstance().reqAutoLogin();
        TestSupport.waitUntil(() -> UserManager.getInstance().isLogin());
        // Both the server and the app must keep the token from the first login rather than a newly
        // issued one.
        assertEquals(live, user.token);
        assertEquals(live, UserManager.getInstance().getTokenId());
    }
}
