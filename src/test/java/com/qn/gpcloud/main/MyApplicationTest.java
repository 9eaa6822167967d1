/*
 * Checks what MyApplication.onCreate, which the Robolectric host runs before each test, leaves
 * behind: Bugly without automatic upgrade checks, the Baidu stats channel, Fresco, the Umeng push
 * click handler and a notification channel per ring. The push registration answers on the main
 * looper, so the first test idles it and then compares the registration id with PushManager's
 * token, the saved "device_token" preference and the push alias.
 */
package com.qn.gpcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qn.gpcloud.R;
import com.qn.gpcloud.manager.PushManager;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host runs MyApplication.onCreate before each test. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSetsUpServicesAndSavesThePushToken() {
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // Read before the looper runs, so the test can show that the token changed once
        // registration answered.
        String before = PushManager.getInstance().getDeviceToken();

        assertFalse(Beta.autoCheckUpgrade);
        assertNotNull(Bugly.initAppId());
        assertEquals("official", StatService.appChannel());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(agent.getNotificationClickHandler());

        // The registration started in onCreate answers on the main looper with this install's token.
        shadowOf(Looper.getMainLooper()).idle();
        String token = agent.getRegistrationId();
        assertNotEquals(before, token);
        assertEquals(token, PushManager.getInstance().getDeviceToken());
        assertEquals(token, SharedPreferencesUtils.getInstance().getFromLocal("device_token"));
        // The alias is the token itself, with alias type "gpy".
        assertEquals(token, agent.getAlias());
        assertEquals("gpy", agent.getAliasType());
    }

    /** Start-up creates a channel per ring, and a pushed message's sound picks its channel. */
    @Test
    public void pushedMessageUsesTheChannelOfItsRing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel "tritone" sounds the raw resource of that name, addressed by package and
        // resource id.
        assertEquals("android.resource://com.qn.gpcloud/" + R.raw.tritone,
                String.valueOf(manager.getNotificationChannel("tritone").getSound()));

        // The body's "sound" field names the channel, and its "text" must become the
        // notification's EXTRA_TEXT.
        UMessage message = new UMessage(new JSONObject("{\"body\":{\"title\":\"浦发银行\",\"text\":\"价格高于10\",\"sound\":\"tritone\"}}"));
        Notification notification = PushAgent.getInstance(app).getMessageHandler().getNotification(app, message);
        assertEquals("tritone", notification.getChannelId());
        assertEquals("价格高于10", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
