/*
 * Checks where the splash screen leads after its version check. With the backend's version it
 * opens Home for a known stored user and Main otherwise. With another version it opens the update
 * screen, whose button asks for the app's store page. A failed check shows the error toast.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.nornelin.realking.activity.AppUpdateActivity;
import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.MainActivity;
import com.nornelin.realking.activity.SplashActivity;

import org.junit.Test;

public class SplashTest extends ScreenTest {

    /**
     * Starts a fresh splash screen, waits until it starts another activity and returns that
     * activity's class name.
     */
    private static String reached() {
        return nextStarted(start(SplashActivity.class)).getComponent().getClassName();
    }

    @Test
    public void matchingVersionOpensMainOrHomeByUser() {
        assertEquals(MainActivity.class.getName(), reached());
        logIn("1001");
        assertEquals(HomeActivity.class.getName(), reached());
        // An id the server does not know leads to Main, the same as having no stored id.
        logIn("9999");
        assertEquals(MainActivity.class.getName(), reached());
    }

    @Test
    public void failedVersionCheckSaysSo() {
        offline();
        start(SplashActivity.class);
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
    }

    @Test
    public void otherVersionOpensUpdateScreenThatAsksForStorePage() {
        // setProperty returns the earlier value. The finally block restores or clears it so later
        // code sees the default version again.
        String version = System.setProperty("backend.version", "2.0");
        try {
            assertEquals(AppUpdateActivity.class.getName(), reached());
        } finally {
            if (version == null) {
                System.clearProperty("backend.version");
            } else {
                System.setProperty("backend.version", version);
            }
        }
        // The update screen is started on its own after the property is restored.
        AppUpdateActivity update = start(AppUpdateActivity.class);
        update.findViewById(R.id.update).performClick();
        Intent store = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.nornelin.realking"), store.getData());
    }
}
