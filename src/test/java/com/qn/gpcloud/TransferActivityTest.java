/*
 * Checks how a tapped push notification reaches the app. push builds the message JSON, and tap
 * starts TransferActivity with it, asserts that it finishes and starts StartActivity, and returns
 * that intent for the tests to read its launchBundle extra. A key of "1" yields a bundle asking
 * for the message tab, a key of "2" yields one carrying the news id, and a body that is not JSON
 * yields no bundle. The last test skips TransferActivity and calls Umeng's click handler while a
 * running task is set.
 */
package com.qn.gpcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qn.gpcloud.main.MainActivity;
import com.qn.gpcloud.main.StartActivity;
import com.qn.gpcloud.main.message.NewsDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void dropStartedActivities() {
        // Empties the queue of activity starts left over from earlier work in the same
        // application, so that getNextStartedActivity in each test returns only what that test
        // started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens' starts
        }
    }

    /** Umeng's message JSON for a notification whose custom field is {"key":key,"value":value}. */
    private static String push(String key, String value) throws Exception {
        // custom is stored as a JSON string nested inside body, not as an object.
        JSONObject custom = new JSONObject().put("key", key).put("value", value);
        JSONObject body = new JSONObject().put("title", "盯盘提醒").put("text", "t").put("after_open", "go_custom")
                .put("custom", custom.toString());
        return new JSONObject().put("msg_id", "m1").put("body", body).toString();
    }

    /** The vendor channel opens TransferActivity with the message in "body"; it hands on and closes. */
    private Intent tap(String body) {
        Intent intent = new Intent(app, TransferActivity.class).putExtra("body", body);
        // setup runs create, start and resume, so TransferActivity has already read the body and
        // finished when the asserts run.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        assertTrue(transfer.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Key "1" launches the app onto the message tab, key "2" onto that news item. */
    @Test
    public void pushTapLaunchesAppWithMessageTabOrNews() throws Exception {
        Bundle tab = tap(push("1", "")).getBundleExtra("launchBundle");
        assertTrue(tab.getBoolean(MainActivity.MESSAGE_TAB_SHOW));

        Bundle news = tap(push("2", "42")).getBundleExtra("launchBundle");
        // The string value "42" comes out as the long 42, so for key "2" the value is turned into
        // a number before it reaches the bundle.
        assertEquals(42L, news.getLong("news_id"));
        assertFalse(news.containsKey(MainActivity.MESSAGE_TAB_SHOW));
    }

    /** A body that is not JSON opens the app as its icon does. */
    @Test
    public void bodyThatIsNotJsonOpensAppNormally() {
        Intent next = tap("not json");
        assertNull(next.getBundleExtra("launchBundle"));
        // Nothing besides StartActivity is started, so a body that cannot be read causes no second
        // launch.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** In process, with the app's task running: MainActivity with the news item on top. */
    @Test
    public void clickWhileAppRunsOpensNewsOverMainActivity() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // A task whose base activity is MainActivity is what makes the click handler treat the app
        // as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        PushAgent.getInstance(app).getNotificationClickHandler()
                .dealWithCustomAction(app, new UMessage(new JSONObject(push("2", "7"))));

        Intent news = shadowOf(app).getNextStartedActivity();    // the last started comes first
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(7L, news.getLongExtra("news_id", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
