/*
 * Test helpers that hold the StubServer from startOnce in a static field and drive the Robolectric
 * main looper. waitUntil alternates idling the looper with short sleeps, so that answers arriving
 * on other threads get posted and run. login, clearSavedLogin and latestToast build on the same
 * looper. Login state lives in the shared instances of UserManager and SharedPreferencesUtils, so
 * each test sets it again rather than relying on test order.
 */
package com.qn.gpcloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.stub.Store;
import com.qn.gpcloud.stub.StubServer;
import com.qn.gpcloud.utils.SharedPreferencesUtils;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in server, a wait that runs the main looper while HTTP answers and
 * timers arrive, and a test login.
 */
public final class TestSupport {

    public static final StubServer SERVER = StubServer.startOnce();

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is checked only after the condition, so a condition that becomes true on
        // the last idle still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as the test user through the app's own test login, as the test-login button does. */
    public static Store.User login() {
        // Clearing the flag first makes the wait below see only the result of this new login.
        UserManager.getInstance().setLogin(false);
        UserManager.getInstance().reqTestLogin();
        waitUntil(() -> UserManager.getInstance().isLogin());
        return SERVER.store.user("tester");
    }

    /** Forgets the saved login, as on a new install. */
    public static void clearSavedLogin() {
        UserManager.getInstance().setLogin(false);
        SharedPreferencesUtils.getInstance().saveToLocal("login_session", "");
        SharedPreferencesUtils.getInstance().saveToLocal("user_pk_id", -1);
    }

    /** The latest toast, after letting the app's delayed toasts (ToastUtils waits 50 ms) show. */
    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowToast.getTextOfLatestToast();
    }
}
