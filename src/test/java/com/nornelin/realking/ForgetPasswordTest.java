/*
 * Tests password recovery. An email the server knows gets a code sent to the account's number, and
 * the right code opens NewPasswordActivity with email, number and user id. Wrong input is refused,
 * resend replaces the code dialog, and a network failure closes the progress dialog.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;

import com.nornelin.realking.activity.ForgetPasswordActivity;
import com.nornelin.realking.activity.NewPasswordActivity;


import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends ScreenTest {

    /** Asks for a code for email and returns the code dialog once it shows. */
    static Dialog requestCode(ForgetPasswordActivity forget, String email) {
        forget.emailInput.setText(email);
        forget.recoverButton.performClick();
        // The dialog field is null until the first code request succeeds, so both checks are
        // needed.
        waitUntil(() -> forget.verificationDialog != null && forget.verificationDialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensNewPasswordAfterTheRightCode() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        Dialog dialog = requestCode(forget, "karima@example.com");
        assertEquals("Verification code sent to +8801711000002", toast());

        ((EditText) dialog.findViewById(R.id.code)).setText(smsCode("+8801711000002"));
        // Verifying with the code sent to the number named in the toast must start
        // NewPasswordActivity.
        dialog.findViewById(R.id.verify).performClick();
        Intent next = nextStarted(forget);
        assertEquals(NewPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("karima@example.com", next.getStringExtra("email"));
        assertEquals("+8801711000002", next.getStringExtra("number"));
        assertEquals("1002", next.getStringExtra("userID"));
    }

    @Test
    public void refusesEmptyOrUnknownEmailAndWrongCode() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        // An empty email is refused without a request, so the toast is there at once.
        forget.recoverButton.performClick();
        assertEquals("Please enter your email", toast());
        forget.emailInput.setText("nobody@example.com");
        forget.recoverButton.performClick();
        waitUntil(() -> "No account is associated with this email.".equals(toast()));
        // An unknown email must not open the code dialog at all.
        assertNull(forget.verificationDialog);

        Dialog dialog = requestCode(forget, "karima@example.com");
        // The guess set below cannot equal the real code: it is 111111 if the sent code is 000000,
        // otherwise 000000.
        String code = smsCode("+8801711000002");
        ((EditText) dialog.findViewById(R.id.code)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.verify).performClick();
        waitUntil(() -> "Wrong verification ocde. Please try again.".equals(toast()));
        ShadowToast.reset();
        // A fresh dialog verified with its code field left empty gets the same refusal.
        requestCode(forget, "karima@example.com").findViewById(R.id.verify).performClick();
        assertEquals("Wrong verification ocde. Please try again.", toast());
        assertNull(Shadows.shadowOf(forget).peekNextStartedActivity());
    }

    @Test
    public void resendGoesToTheSameNumberAndNetworkFailureIsReported() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        offline();
        forget.emailInput.setText("karima@example.com");
        forget.recoverButton.performClick();
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        // The progress dialog must be closed even when the request fails.
        assertFalse(forget.progressDialog.isShowing());

        // Starts the backend again so the rest of the test can reach it.
        BackendServer.start();
        Dialog first = requestCode(forget, "karima@example.com");
        first.findViewById(R.id.resend).performClick();
        // Resend must close the first dialog and show a new one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != first && forget.verificationDialog.isShowing());
        assertFalse("the first code dialog is closed", first.isShowing());
        ((EditText) forget.verificationDialog.findViewById(R.id.code)).setText(smsCode("+8801711000002"));
        // The code sent again to +8801711000002 opens NewPasswordActivity through the new dialog.
        forget.verificationDialog.findViewById(R.id.verify).performClick();
        assertEquals(NewPasswordActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
    }
}
