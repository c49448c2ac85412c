/*
 * Exercises the new-password screen started with email, number and userID extras. It must show the
 * passed email and phone, refuse an empty password, store a new password and open Main. For an
 * unknown user or with no network it must show the error toast and start nothing.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.nornelin.realking.activity.MainActivity;
import com.nornelin.realking.activity.NewPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class NewPasswordTest extends ScreenTest {

    @Test
    public void storesTheNewPasswordAndOpensMain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPasswordActivity.class)
                .putExtra("email", "jamal@example.com").putExtra("number", "+8801711000003").putExtra("userID", "1003");
        NewPasswordActivity screen = start(NewPasswordActivity.class, intent);
        assertEquals("jamal@example.com", screen.emailText.getText().toString());
        assertEquals("+8801711000003", screen.phoneText.getText().toString());
        screen.recoverButton.performClick();
        assertEquals("Please enter a password", toast());

        screen.passwordField.setText("fresh456");
        screen.recoverButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The server is asked directly. The new password logs in as 1003 while the old one gets an
        // empty array, so the password was replaced.
        assertEquals("[{\"user_id\":\"1003\"}]", post("login_user.php", "email", "jamal@example.com", "password", "fresh456"));
        assertEquals("[]", post("login_user.php", "email", "jamal@example.com", "password", "jamal123"));
    }

    @Test
    public void reportsAnUnknownUserAndNoNetwork() {
        // Only userID is passed, and it is an id the seeded server does not know.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPasswordActivity.class).putExtra("userID", "9999");
        NewPasswordActivity screen = start(NewPasswordActivity.class, intent);
        screen.passwordField.setText("fresh456");
        screen.recoverButton.performClick();
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        offline();
        screen.recoverButton.performClick();
        // Both failures raise the same text, so the second one is recognised by the toast count
        // reaching 2.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Something went wrong. Please try again.", toast());
        // No activity was started after either failure.
        assertNull(Shadows.shadowOf(screen).peekNextStartedActivity());
    }
}
