package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.VerificationActivity;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VerificationTest extends ScreenTest {

    static Intent form() {
        return new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("name", "Ruma Sarker").putExtra("number", "+8801711000099").putExtra("sponsorID", "1002")
                .putExtra("nid", "1995123400099").putExtra("gender", "Female").putExtra("password", "ruma123")
                .putExtra("email", "ruma@example.com");
    }

    @Test
    public void sentCodeCreatesAccount() throws Exception {
        VerificationActivity a = start(VerificationActivity.class, form());
        waitUntil(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals("Verification code sent to +8801711000099", toast());
        ((EditText) a.findViewById(R.id.code)).setText(smsCode("+8801711000099"));
        a.findViewById(R.id.verify).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The backend gives a new user the highest numbered id plus one, so "1008" holds only
        // while the existing ids top out at 1007.
        assertEquals("1008", prefs().getString("userID", ""));
        JSONObject user = new JSONArray(post("get_profile_data.php", "id", "1008")).getJSONObject(0);
        assertEquals("Ruma Sarker", user.getString("user_name"));
        assertEquals("+8801711000099", user.getString("user_number"));
        assertEquals("1002", user.getString("user_sponsor_id"));
        assertEquals("Female", user.getString("user_gender"));
        assertEquals("ruma@example.com", user.getString("user_email"));
    }

    /** Taps verify with code and waits for toast; the progress dialog is then gone. */
    static void verify(VerificationActivity a, String code, String toast) {
        ((EditText) a.findViewById(R.id.code)).setText(code);
        a.verifyButton.performClick();
        waitUntil(() -> toast.equals(toast()));
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void resendWrongCodeNoCodeYetAndNoNetwork() {
        VerificationActivity a = start(VerificationActivity.class, form());
        waitUntil(() -> a.verificationId != null);
        String firstId = a.verificationId;
        a.resendButton.performClick();
        // Each send makes a fresh random verification id, so a changed id shows the resend went
        // through.
        waitUntil(() -> !firstId.equals(a.verificationId));
        String code = smsCode("+8801711000099");
        // Any code other than the sent one is wrong: 111111 is used only when the sent code
        // happens to be 000000.
        verify(a, code.equals("000000") ? "111111" : "000000", "Wrong verification ocde. Please try again.");

        String id = a.verificationId;
        // PhoneAuthProvider.getCredential rejects a null id, so clearing it makes even the right
        // code fail.
        a.verificationId = null;
        verify(a, code, "Sorry verification failed. Please try again.");
        // Restoring the id makes the offline case fail on the network rather than on a missing id.
        a.verificationId = id;
        offline();
        verify(a, code, "Something went wrong. Please try again.");
    }
}
