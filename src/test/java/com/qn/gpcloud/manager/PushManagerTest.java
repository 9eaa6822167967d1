/*
 * Checks under Robolectric that PushManager.init registers with the push agent, binds the token it
 * receives to the logged-in user on the test server, and saves it locally. The test logs in and
 * clears the user's server-side token and the agent's preferences. It then runs init and polls
 * until binding has finished and the server holds the agent's registration id.
 */
package com.qn.gpcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration and binding the device token to the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void newDeviceTokenIsSavedAndBoundToLoggedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        Store.User user = TestSupport.login();
        // The server-side token is cleared under the store's lock, so the wait below cannot pass
        // on an old value and passes only once binding writes the new token.
        synchronized (TestSupport.SERVER.store) {
            user.deviceToken = null;
        }
        // Umeng hands out a new device token on the next registration.
        app.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE).edit().clear().commit();

        // This token is read before init so the first assertion can tell that registration issued
        // a different token.
        String oldToken = PushManager.getInstance().getDeviceToken();

        PushManager.getInstance().init(app);

        PushAgent agent = PushAgent.getInstance(app);
        // The test polls instead of asserting at once because registration and binding finish
        // later, and all three conditions must hold in the same check.
        TestSupport.waitUntil(() -> PushManager.getInstance().isBoundSuccess()
                && agent.getRegistrationId() != null && agent.getRegistrationId().equals(user.deviceToken));
        String token = agent.getRegistrationId();
        assertNotEquals(oldToken, token);
        assertEquals(token, SharedPreferencesUtils.getInstance().getFromLocal("device_token"));
    }
}
