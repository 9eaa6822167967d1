/*
 * Starts StartActivity through the package's launcher intent with no saved login and waits until
 * the splash gives way to both the login and the test-login buttons.
 */
package com.qn.gpcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.qn.gpcloud.R;
import com.qn.gpcloud.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The host starts MyApplication, then the launcher; with no saved login both login buttons show. */
    @Test
    public void launcherShowsLoginButtonsAfterSplash() {
        TestSupport.clearSavedLogin();
        // Resolving the launcher intent also checks that the manifest declares a launcher
        // activity; a null here fails at the next check.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qn.gpcloud");
        assertNotNull(launch);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        View login = activity.findViewById(R.id.ll_login);
        View testLogin = activity.findViewById(R.id.ll_test_login);

        // Only the test-login button is waited on; the login button is checked right after because
        // both appear at the same point.
        TestSupport.waitUntil(() -> testLogin.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.getVisibility());
    }
}
