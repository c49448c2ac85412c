package com.nornelin.realking;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void sentCodeCreatesAccount() throws Exception {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("name", "Ruma Sarker").putExtra("number", "+8801711000099").putExtra("sponsorID", "1002")
                .putExtra("nid", "1995123400099").putExtra("gender", "Female").putExtra("password", "ruma123")
                .putExtra("email", "ruma@example.com");
        VerificationActivity a = start(VerificationActivity.class, form);
        waitUntil(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals("Verification code sent to +8801711000099", toast());
        ((EditText) a.findViewById(R.id.code)).setText(smsCode("+8801711000099"));
        a.findViewById(R.id.verify).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("1008", prefs().getString("userID", ""));
        JSONObject user = new JSONArray(post("get_profile_data.php", "id", "1008")).getJSONObject(0);
        assertEquals("Ruma Sarker", user.getString("user_name"));
        assertEquals("+8801711000099", user.getString("user_number"));
        assertEquals("1002", user.getString("user_sponsor_id"));
        assertEquals("Female", user.getString("user_gender"));
        assertEquals("ruma@example.com", user.getString("user_email"));
    }
}
