package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import backend.BackendServer;
import backend.Wait;

import com.bumptech.glide.Glide;
import com.nornelin.realking.activity.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a freshly seeded BackendServer, with the app's URLs routed to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Before
    public void startBackend() {
        // Glide is one per JVM: a fresh one keeps each test's images and caches apart.
        Glide.tearDown();
        // Starting the server again also undoes an earlier test's offline().
        BackendServer.start();
        // Tests register users, change passwords and upload photos; reset puts the seed data back.
        BackendServer.reset();
    }

    protected static SharedPreferences prefs() {
        // The app reads userID from this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE);
    }

    protected static void logIn(String userId) {
        // commit writes the value synchronously, so the screen started next already sees it.
        prefs().edit().putString("userID", userId).commit();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    protected static void waitUntil(BooleanSupplier done) {
        assertTrue("timed out", Wait.until(done, 20000));
    }

    /** Runs the main looper until the server has been quiet for a while. */
    protected static void settle() {
        // Done after 500 ms without server activity; gives up after 20 s.
        Wait.settle(500, 20000);
    }

    /** Waits for activity to start another one and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent in place; get removes it, so the next call sees the following
        // start.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Asks the server directly, as the app would: POST endpoint with name, value, name, value... */
    protected static String post(String endpoint, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Arguments come as name, value pairs, and an odd count throws. Only values are
        // URL-encoded: ("id", "1008") becomes id=1008.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.port() + "/" + endpoint).openConnection();
        // Sending a body makes HttpURLConnection use POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The code in the latest SMS, which must be to phone. */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        // Reads only the last SMS. With none logged, sms.get(-1) throws.
        Matcher m = Pattern.compile("To (.+): (\\d{6}) is your verification code").matcher(sms.get(sms.size() - 1).msg);
        assertTrue(m.matches());
        assertEquals(phone, m.group(1));
        return m.group(2);
    }

    /** Clicks the item titled title in Home's drawer. */
    protected static void openDrawerItem(HomeActivity home, String title) {
        // A title that is not in the drawer gives -1.
        int item = Arrays.asList(home.drawerTitles).indexOf(title);
        home.drawerList.performItemClick(null, item, item);
    }

    /** Makes the app's requests fail as with no network, until the next test starts the server again. */
    protected static void offline() {
        // Points requests at port 1, so they fail until BackendServer.start() runs again.
        System.setProperty("backend.port", "1");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
