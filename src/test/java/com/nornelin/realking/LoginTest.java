/*
 * Tests login. Email, password and a captcha copied from the screen are checked locally, then
 * login waits for the interstitial's listener. Only after that are the user id saved and
 * HomeActivity started, and failures are reported by toast.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class LoginTest extends ScreenTest {

    /**
     * Opens the login screen, waits until interstitialAd.a() is true, and fills the form. When
     * rightCaptcha is false it types "wrong" instead of the shown text.
     */
    static LoginActivity fill(String email, String password, boolean rightCaptcha) {
        LoginActivity login = start(LoginActivity.class);
        waitUntil(() -> login.interstitialAd.a());
        login.emailInput.setText(email);
        login.passwordInput.setText(password);
        login.captchaInput.setText(rightCaptcha ? login.captchaText.getText() : "wrong");
        return login;
    }

    @Test
    public void logsInAfterTheInterstitialCloses() {
        LoginActivity login = fill("rahim@example.com", "rahim123", true);
        login.loginButton.performClick();
        settle();
        // After a valid submit the ad comes first: nothing is started and no id is stored yet.
        assertFalse("the interstitial is shown", login.interstitialAd.a());
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
        assertNull(prefs().getString("userID", null));

        // Running the listener's a() carries the login on, storing 1001 and starting home.
        login.interstitialAd.getAdListener().a();
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1001", prefs().getString("userID", null));
        assertEquals("Successfully logged in", toast());
    }

    @Test
    public void refusesEmptyFieldsWrongCaptchaAndWrongPassword() {
        LoginActivity login = fill("", "rahim123", true);
        login.loginButton.performClick();
        assertEquals("Please enter your email", toast());
        login.emailInput.setText("rahim@example.com");
        login.passwordInput.setText("");
        login.loginButton.performClick();
        assertEquals("Please enter your password", toast());
        login.passwordInput.setText("rahim321");
        // Appending one character makes the captcha wrong while email and password are filled.
        login.captchaInput.setText(login.captchaText.getText() + "x");
        login.loginButton.performClick();
        assertEquals("Please enter captcha correctly", toast());
        // None of the three local refusals reaches the ad.
        assertTrue("no interstitial yet", login.interstitialAd.a());

        login.captchaInput.setText(login.captchaText.getText());
        login.loginButton.performClick();
        // rahim321 is not 1001's password, so the server refuses after the ad's listener runs.
        login.interstitialAd.getAdListener().a();
        waitUntil(() -> "Incorrect number or password. Please try again.".equals(toast()));
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
        assertNull(prefs().getString("userID", null));
    }

    @Test
    public void saysSoWhenTheServerCannotBeReached() {
        LoginActivity login = fill("rahim@example.com", "rahim123", true);
        // The test goes offline only after the form is filled, so the failure comes from the login
        // request itself.
        offline();
        login.loginButton.performClick();
        login.interstitialAd.getAdListener().a();
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        assertFalse(login.progressDialog.isShowing());
        assertNull(prefs().getString("userID", null));
    }
}
