/*
 * Checks the upline screen reached from Home's upline button for user 1006. It must show the
 * sponsor's details and the people at each level above, with "-" where a level is empty. Without a
 * network it must close its progress dialog and show the error toast.
 */
package com.nornelin.realking;

import static com.nornelin.realking.HomeTest.assertTexts;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.UplineInfoActivity;

import org.junit.Test;

public class UplineInfoTest extends ScreenTest {

    @Test
    public void showsSponsorAndTheLevelsAbove() {
        logIn("1006");
        HomeActivity home = start(HomeActivity.class);
        settle();
        home.uplineButton.performClick();
        UplineInfoActivity upline = start(UplineInfoActivity.class, nextStarted(home));
        settle();
        // seed.json: 1006's sponsor is 1005, whose upline is 1004, 1002, 1001
        assertTexts(new String[]{"Farid Ahmed", "1005", "+8801711000005", "1990123400005"},
                upline.nameView, upline.sponsorView, upline.numberView, upline.nidView);
        // No one is above 1001, so levels 4 to 6 show "-". Only their name views are checked.
        assertTexts(new String[]{"Nadia Akter", "1004", "+8801711000004", "Karima Begum", "1002", "+8801711000002",
                "Rahim Uddin", "1001", "+8801711000001", "-", "-", "-"},
                upline.level1Name, upline.level1Id, upline.level1Number, upline.level2Name, upline.level2Id, upline.level2Number,
                upline.level3Name, upline.level3Id, upline.level3Number, upline.level4Name, upline.level5Name, upline.level6Name);
    }

    @Test
    public void noNetworkClosesTheDialogAndSaysSo() {
        offline();
        // The screen is started directly with a sponsor extra, so the failing request is its own
        // and not Home's.
        UplineInfoActivity upline = start(UplineInfoActivity.class, new Intent().putExtra("sponsor", "1005"));
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        assertFalse(upline.progressDialog.isShowing());
    }
}
