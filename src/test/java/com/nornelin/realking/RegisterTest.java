/*
 * Drives the registration screen end to end. fill() enters a valid value in every field. submit()
 * taps register and calls the interstitial listener when the ad state changed across the tap.
 * enterCode() types a code, by default the one read from the SMS log, into the verification
 * dialog. The tests cover a sign-up that stores user 1008 with the form's data, each local check,
 * the server's unknown-sponsor and duplicate answers, wrong or empty codes, and resending with
 * network failures.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.RegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ScreenTest {

    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Every field is made valid so a test can break one at a time. The captcha answer is copied
     * from the captcha view, so it matches whatever the screen showed.
     */
    private static void fill(RegisterActivity a, String sponsor, String email) {
        type(a, R.id.name, "Ruma Sarker");
        // The phone is typed without a country code. The checks later compare the stored number
        // with the country picker's full number.
        type(a, R.id.phone, "1711000099");
        type(a, R.id.sponsor_id, sponsor);
        type(a, R.id.nid, "1995123400099");
        type(a, R.id.email, email);
        type(a, R.id.password, "ruma123");
        type(a, R.id.confirm_password, "ruma123");
        type(a, R.id.enter, ((TextView) a.findViewById(R.id.captcha)).getText().toString());
        ((CheckBox) a.findViewById(R.id.check)).setChecked(true);
    }

    /** Taps register; when that showed the loaded interstitial, the person closes it. */
    private static void submit(RegisterActivity a) {
        // a() is read before and after the click. Only when it goes from true to false does the
        // test settle the looper and then call a() on the ad's listener.
        boolean ad = a.interstitialAd.a();
        a.findViewById(R.id.register).performClick();
        if (ad && !a.interstitialAd.a()) {
            settle();
            a.interstitialAd.getAdListener().a();
        }
    }

    /** Waits for the code dialog and enters code, or the code the SMS brought when code is null. */
    private static void enterCode(RegisterActivity a, String code) {
        // The code dialog is recognised as a showing AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (code == null) {
            // smsCode also asserts that the latest SMS went to the picker's full number, so a
            // message to any other number fails here.
            code = smsCode(a.countryPicker.getFullNumberWithPlus());
        }
        ((EditText) dialog.findViewById(R.id.code)).setText(code);
        dialog.findViewById(R.id.verify).performClick();
    }

    @Test
    public void registersWithSmsCode() throws Exception {
        RegisterActivity a = start(RegisterActivity.class);
        // Waiting for a() to be true makes submit() take its listener branch in this test.
        waitUntil(() -> a.interstitialAd.a());
        fill(a, "1001", "ruma@example.com");
        submit(a);
        enterCode(a, null);
        // At this point the latest toast is still the send notice. The success toast is only read
        // after nextStarted has waited for Home to start.
        assertEquals("Verification code sent to 1711000099", toast());
        assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("Verification successful", toast());
        String id = prefs().getString("userID", "");
        // The rejection test asserts that 1008 stays empty, so both tests expect a new user to get
        // id 1008.
        assertEquals("1008", id);
        JSONObject user = new JSONArray(post("get_profile_data.php", "id", id)).getJSONObject(0);
        assertEquals("Ruma Sarker", user.getString("user_name"));
        assertEquals("ruma@example.com", user.getString("user_email"));
        assertEquals("ruma123", user.getString("user_password"));
        assertEquals("1001", user.getString("user_sponsor_id"));
        assertEquals(a.countryPicker.getFullNumberWithPlus(), user.getString("user_number"));
        assertTrue(user.getString("user_number").endsWith("1711000099"));
    }

    @Test
    public void rejectsBadFormsAndWrongCodes() throws Exception {
        RegisterActivity a = start(RegisterActivity.class);
        // An empty form fails first on the name. With name and phone set, it fails on the sponsor.
        submit(a);
        assertEquals("Please enter your name", toast());
        type(a, R.id.name, "Ruma Sarker");
        type(a, R.id.phone, "1711000099");
        submit(a);
        assertEquals("Please enter your sponsor ID", toast());

        // fill() runs again before each case so only the one changed field is wrong.
        fill(a, "1001", "ruma@example.com");
        type(a, R.id.confirm_password, "ruma124");
        submit(a);
        assertEquals("Password didn't match. Please recheck your password.", toast());
        fill(a, "1001", "ruma@example.com");
        type(a, R.id.enter, "wrong");
        submit(a);
        assertEquals("Please enter captcha correctly", toast());
        fill(a, "1001", "ruma@example.com");
        ((CheckBox) a.findViewById(R.id.check)).setChecked(false);
        submit(a);
        assertEquals("Please agree to the terms and conditions", toast());

        // The unknown sponsor is reported from the server's answer, so the toast is waited for
        // instead of read at once.
        fill(a, "9999", "ruma@example.com");
        submit(a);
        waitUntil(() -> "Sponsor ID does not exist. Please enter a valid sponsor ID.".equals(toast()));

        // The duplicate email is reported only after the code has been entered.
        fill(a, "1001", "rahim@example.com");
        submit(a);
        enterCode(a, null);
        waitUntil(() -> "This number or email is already registered. Please login using this number.".equals(toast()));

        fill(a, "1001", "ruma@example.com");
        submit(a);
        enterCode(a, "wrong");
        // settle() lets pending work finish before the toast is read.
        settle();
        assertEquals("Wrong verification ocde. Please try again.", toast());
        // The reset means the empty-code case must raise its own toast instead of passing on the
        // earlier one.
        ShadowToast.reset();
        submit(a);
        enterCode(a, "");
        assertEquals("Wrong verification ocde. Please try again.", toast());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        // The server still has no user 1008, so none of the failed attempts created an account.
        assertEquals("[]", post("get_profile_data.php", "id", "1008"));
    }

    @Test
    public void resendReplacesTheDialogAndNetworkFailuresAreReported() throws Exception {
        RegisterActivity a = start(RegisterActivity.class);
        fill(a, "1001", "ruma@example.com");
        offline();
        submit(a);
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        assertFalse(a.progressDialog.isShowing());

        // Starting the server again undoes offline() for the rest of this test, as happens before
        // each test.
        BackendServer.start();
        submit(a);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        // Resend must open a new code dialog and close the first one, as the next two lines check.
        first.findViewById(R.id.resend).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertFalse("the first code dialog is closed", first.isShowing());
        // enterCode still works offline because it reads the code from the log. The verify request
        // is the one that fails.
        offline();
        enterCode(a, null);
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        assertFalse(a.progressDialog.isShowing());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}
