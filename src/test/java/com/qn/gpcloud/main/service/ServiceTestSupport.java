/*
 * Static helpers shared by the service tests. They put the stub server's user into a known state
 * and read list rows the way a user would see them. freshUser has to run before trial, because
 * resetting the user clears the orders that a trial creates.
 */
package com.qn.gpcloud.main.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qn.gpcloud.TestSupport;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.stub.Store;



/** Shared by the service and payment tests. */
final class ServiceTestSupport {

    private ServiceTestSupport() {
    }

    /** The test user, logged in, with no orders, conditions or other state. */
    static Store.User freshUser() {
        Store.User user = TestSupport.login();
        TestSupport.SERVER.store.resetUser(user.unionId);
        return user;
    }

    /** Takes the service's free trial on the server, as the trial button does; returns the order number. */
    static String trial(String serviceType) throws Exception {
        // execute runs the call on the calling thread, so the order exists on the server before
        // the caller opens any screen. A failed call has a null body and throws here.
        return RetrofitClient.getInstance().getWebAPI().reqServiceTrial(serviceType).execute().body().getOrderNumber();
    }

    /** The view of a list row, scrolled into sight as a user would. */
    static View row(RecyclerView rv, int position) {
        // RecyclerView only binds rows near the screen. Scrolling and then idling the main looper
        // runs the layout, so the view holder exists before it is looked up.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForLayoutPosition(position).itemView;
    }

    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }
}
