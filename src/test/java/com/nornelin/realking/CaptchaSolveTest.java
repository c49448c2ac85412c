/*
 * Robolectric tests of the captcha screen against the test backend as user 1001. A solved captcha
 * pays once its interstitial's listener has run l() and then a(). Wrong, repeated or unclicked
 * entries pay nothing. An unknown profile or a lost network closes the loading dialog with a
 * message.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.AdListener;
import com.nornelin.realking.activity.CaptchaSolveActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CaptchaSolveTest extends ScreenTest {

    /**
     * Reads the server's stored solve count for 1001, so payouts are checked on the backend and
     * not only on screen.
     */
    static String captchaCount() throws Exception {
        return new JSONArray(post("get_profile_data.php", "id", "1001")).getJSONObject(0).getString("captcha_count");
    }

    static CaptchaSolveActivity open() {
        logIn("1001");
        CaptchaSolveActivity captcha = start(CaptchaSolveActivity.class);
        // Waits for the profile load to end before any counter is read.
        waitUntil(() -> !captcha.progressDialog.isShowing());
        return captcha;
    }

    static void solve(CaptchaSolveActivity captcha) {
        // Copying the shown captcha text into the input is what makes an entry correct.
        captcha.captchaInput.setText(captcha.captchaText.getText());
        captcha.submitButton.performClick();
    }

    @Test
    public void rewardsSolvedCaptchaAfterAdClickedAndClosed() throws Exception {
        CaptchaSolveActivity captcha = open();
        // seed.json: 15 solves of 0.83 points, 3 of them today
        assertEquals("Total watch: 15", captcha.totalText.getText().toString());
        // 15 solves × 0.83 = 12.45 points, shown as points / 1000 with three decimals: 0.012.
        // After the sixteenth solve, 13.28 points give 0.013.
        assertEquals("Total balance: 0.012", captcha.balanceText.getText().toString());
        assertEquals("Today watch: 3", captcha.todayText.getText().toString());

        solve(captcha);
        assertEquals("Please click on the ad to get reward", toast());
        AdListener ad = captcha.adInterstitial.getAdListener();
        ad.l();
        ad.a();
        waitUntil(() -> captcha.todayText.getText().toString().equals("Today watch: 4"));
        assertEquals("You are rewarded", toast());
        assertEquals("Total watch: 16", captcha.totalText.getText().toString());
        assertEquals("Total balance: 0.013", captcha.balanceText.getText().toString());
        assertEquals("16", captchaCount());

        // the next ad closed without a click pays nothing
        solve(captcha);
        ad.a();
        // settle() lets any pending request finish, so the unchanged count means something.
        settle();
        assertEquals("16", captchaCount());
    }

    @Test
    public void wrongTextNoAdOrUnclickedAdGivesNoReward() throws Exception {
        CaptchaSolveActivity captcha = open();
        captcha.captchaInput.setText("wrong1");
        captcha.submitButton.performClick();
        assertEquals("Enter the captcha correctly", toast());

        solve(captcha);
        // A second solve straight after the first is answered with a wait message instead of
        // another ad.
        solve(captcha);
        assertEquals("Please wait a few seconds", toast());
        // Running only a() on the listener, without l(), must leave both the server count and the
        // shown total at 15.
        captcha.adInterstitial.getAdListener().a();
        settle();
        assertEquals("15", captchaCount());
        assertEquals("Total watch: 15", captcha.totalText.getText().toString());
    }

    @Test
    public void malformedOrFailedProfileClosesDialogWithMessage() {
        logIn("9999");
        CaptchaSolveActivity captcha = start(CaptchaSolveActivity.class);
        waitUntil(() -> !captcha.progressDialog.isShowing());
        assertEquals("Something went wrong. Please try again.", toast());

        ShadowToast.reset();
        // With the backend unreachable, the same dialog-closing message is expected as for the
        // unknown user 9999.
        offline();
        CaptchaSolveActivity failed = start(CaptchaSolveActivity.class);
        waitUntil(() -> !failed.progressDialog.isShowing());
        assertEquals("Something went wrong. Please try again.", toast());
    }
}
