/*
 * Tests the network screen opened from Home's drawer. For user 1001 it must fill six per-level
 * member counts, six earnings and a total from the seeded backend. When the request fails it must
 * close its progress dialog and show the generic error toast.
 */
package com.nornelin.realking;

import static com.nornelin.realking.HomeTest.assertTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.MyNetworkActivity;


import org.junit.Test;

public class MyNetworkTest extends ScreenTest {

    @Test
    public void showsMembersAndEarningsOfSixLevels() {
        logIn("1001");
        HomeActivity home = start(HomeActivity.class);
        settle();
        openDrawerItem(home, "My Network");
        Intent intent = nextStarted(home);
        MyNetworkActivity network = start(MyNetworkActivity.class, intent);
        // The views are read only after the progress dialog closes, which gives the screen's
        // request time to answer.
        waitUntil(() -> !network.progressDialog.isShowing());
        // 1001's tree in seed.json: 1002, 1003 / 1004 / 1005 / 1006 / 1007 / none, at 50, 25, 15, 10, 5, 5 points each
        assertTexts(new String[]{"2", "1", "1", "1", "1", "0"}, network.level1Members, network.level2Members,
                network.level3Members, network.level4Members, network.level5Members, network.level6Members);
        // Each earning is the level's member count times its points, with one point shown as a
        // thousandth of a dollar. Level 1 is 2 × 50 = 100, shown as $0.100. Level 6 is 0 × 5,
        // shown as $0.000. The total is 100+25+15+10+5 = 155, shown as $0.155.
        assertTexts(new String[]{"$0.100", "$0.025", "$0.015", "$0.010", "$0.005", "$0.000", "$0.155"}, network.level1Earning,
                network.level2Earning, network.level3Earning, network.level4Earning, network.level5Earning,
                network.level6Earning, network.totalEarning);
    }

    @Test
    public void failedRequestClosesTheDialogWithAMessage() {
        logIn("1001");
        // offline() runs before the activity starts, so the screen's first request fails.
        offline();
        MyNetworkActivity network = start(MyNetworkActivity.class);
        waitUntil(() -> !network.progressDialog.isShowing());
        assertEquals("Something went wrong. Please try again.", toast());
    }
}
