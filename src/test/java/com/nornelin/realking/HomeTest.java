/*
 * Tests the home screen for seeded users: the name, the incomes, and the ten total and ten today
 * figures. Also covers failures on load and on the profile password check, and what each drawer
 * item opens. It ends with the helpline dialog's call and close buttons.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.nornelin.realking.activity.AboutActivity;
import com.nornelin.realking.activity.CaptchaSolveActivity;
import com.nornelin.realking.activity.DashboardActivity;
import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.MyNetworkActivity;
import com.nornelin.realking.activity.MyTeamActivity;
import com.nornelin.realking.activity.ServiceActivity;
import com.nornelin.realking.activity.TermsActivity;
import com.nornelin.realking.activity.WatchVideoActivity;
import com.nornelin.realking.activity.WithdrawActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ScreenTest {

    /**
     * Compares view i with expected[i] for every view. Extra expected entries are ignored, and
     * fewer entries than views throws ArrayIndexOutOfBoundsException. DashboardTest reuses this
     * helper.
     */
    static void assertTexts(String[] expected, TextView... views) {
        for (int i = 0; i < views.length; i++) {
            assertEquals(expected[i], views[i].getText().toString());
        }
    }

    @Test
    public void showsProfileIncomesAndTodaysFigures() {
        logIn("1001");
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> !home.progressDialog.isShowing());
        // Figures of user 1001 from seed.json and BackendServer's rules, in points / 1000
        assertEquals("Rahim Uddin\nUser ID: 1001", home.nameText.getText().toString());
        // Other Income is the total less referrals: 0.402 − 0.155 = 0.247.
        assertEquals("Refer Income: $0.155\nOther Income: $0.247", home.sponsorText.getText().toString());
        // The last total, $0.402, is the sum of the nine kinds before it. Captcha's $0.012 comes
        // from 15 × 0.83 = 12.45 points.
        assertTexts(new String[]{"$0.155", "$0.060", "$0.012", "$0.020", "$0.012", "$0.040", "$0.030", "$0.015", "$0.058", "$0.402"},
                home.totalReferralText, home.totalVideoText, home.totalCaptchaText, home.totalNewsText, home.totalBlogText,
                home.totalSurveyText, home.totalEarnMoreText, home.totalSocialText, home.totalShoppingText, home.totalTotalText);
        // Today's captcha $0.002 comes from 3 × 0.83 = 2.49 points, and the today total $0.110
        // sums the nine values before it.
        assertTexts(new String[]{"$0.055", "$0.020", "$0.002", "$0.005", "$0.002", "$0.010", "$0.005", "$0.003", "$0.008", "$0.110"},
                home.todayReferralText, home.todayVideoText, home.todayCaptchaText, home.todayNewsText, home.todayBlogText,
                home.todaySurveyText, home.todayEarnMoreText, home.todaySocialText, home.todayShoppingText, home.todayTotalText);
    }

    @Test
    public void todaysTotalCountsKindsWithNoEarningsTodayAsZero() {
        logIn("1006"); // earned today only by referral: 1007 joined under 1006
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> !home.progressDialog.isShowing());
        // Video stands for the kinds with nothing today: it shows $0.000 and adds nothing to the
        // $0.050 total.
        assertTexts(new String[]{"$0.050", "$0.000", "$0.050"}, home.todayReferralText, home.todayVideoText, home.todayTotalText);
    }

    @Test
    public void failedLoadsAndPasswordChecksCloseTheDialogAndSaySo() {
        logIn("1001");
        // Starting with the backend unreachable must close the dialog and show the failure
        // message.
        offline();
        HomeActivity offlineHome = start(HomeActivity.class);
        waitUntil(() -> !offlineHome.progressDialog.isShowing());
        assertEquals("Something went wrong. Please try again.", toast());

        BackendServer.start();
        logIn("9999"); // the server's answers are no user's data
        ShadowToast.reset();
        HomeActivity home = start(HomeActivity.class);
        // There is no dialog to wait on, so settle() lets the failing load finish before the toast
        // is read.
        settle();
        assertEquals("Something went wrong. Please try again.", toast());
        ShadowToast.reset();
        home.menuButton.performClick();
        openDrawerItem(home, "My Profile");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password)).setText("rahim123");
        // The profile's password check also fails for 9999, whatever password is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.see).performClick();
        settle();
        assertEquals("Something went wrong. Please try again.", toast());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndHelpline() {
        logIn("1001");
        HomeActivity home = start(HomeActivity.class);
        settle();
        // Maps each drawer title to what tapping it should do. The value is a class name, a market
        // link, a dialog label, or empty for Home, which starts nothing.
        Map<String, String> opens = new HashMap<>();
        opens.put("Home", "");
        opens.put("Dashboard", DashboardActivity.class.getName());
        opens.put("My Profile", "password dialog");
        opens.put("My Team", MyTeamActivity.class.getName());
        opens.put("Captcha Solving", CaptchaSolveActivity.class.getName());
        opens.put("Watch Video", WatchVideoActivity.class.getName());
        opens.put("Withdraw", WithdrawActivity.class.getName());
        opens.put("My Network", MyNetworkActivity.class.getName());
        opens.put("Rate Us", "market://details?id=com.nornelin.realking");
        opens.put("Terms & Conditions", TermsActivity.class.getName());
        opens.put("Service", ServiceActivity.class.getName());
        opens.put("Help", "helpline dialog");
        opens.put("About", AboutActivity.class.getName());
        int comingSoon = 0;
        for (int i = 0; i < home.drawerList.getCount(); i++) {
            String title = home.drawerList.getItemAtPosition(i).toString();
            int toasts = ShadowToast.shownToastCount();
            // Passes the adapter's own row view, as the list does for a real tap.
            home.drawerList.performItemClick(home.drawerList.getAdapter().getView(i, null, home.drawerList), i, i);
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            // Decides what the tap did, in this order: an intent's class, or its data string if it
            // has none; else a new toast; else which of the two dialogs is showing; else nothing.
            String seen = next != null ? (next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString())
                    : ShadowToast.shownToastCount() > toasts ? toast()
                    : ShadowDialog.getLatestDialog() == home.passwordDialog && home.passwordDialog.isShowing() ? "password dialog"
                    : ShadowDialog.getLatestDialog() == home.helplineDialog && home.helplineDialog.isShowing() ? "helpline dialog" : "";
            // Titles missing from the map must answer with the coming-soon toast.
            String expected = opens.getOrDefault(title, "Feature is coming soon");
            comingSoon += opens.containsKey(title) ? 0 : 1;
            assertEquals(title, expected, seen);
            // Dismisses the dialog so the next item's check does not see it still showing.
            if (seen.endsWith("dialog")) {
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        // Exactly ten drawer items are expected to answer with the coming-soon toast.
        assertEquals(10, comingSoon);

        home.helplineButton.performClick();
        assertTrue(home.helplineDialog.isShowing());
        home.helplineDialog.findViewById(R.id.call).performClick();
        Intent dial = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button fills a dialer intent with the helpline number; ACTION_DIAL does not
        // place the call itself.
        assertEquals("tel:+15555550100", dial.getDataString());
        home.helplineDialog.findViewById(R.id.close).performClick();
        assertFalse(home.helplineDialog.isShowing());
    }
}
