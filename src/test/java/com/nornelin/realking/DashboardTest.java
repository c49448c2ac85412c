/*
 * Checks the dashboard's ten total and ten today figures for seeded users. Also checks that an
 * unknown user or a lost network closes the loading dialog with a message.
 */
package com.nornelin.realking;

import static com.nornelin.realking.HomeTest.assertTexts;
import static org.junit.Assert.assertEquals;

import com.nornelin.realking.activity.DashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends ScreenTest {

    @Test
    public void showsTotalsAndTodayAfterCaptchaReward() throws Exception {
        logIn("1001");
        // Solving one captcha through the backend before the screen opens changes the captcha
        // figures. The total becomes 16 × 0.83 = 13.28 points, shown as $0.013. Today becomes 4 ×
        // 0.83 = 3.32, shown as $0.003.
        post("captcha_solve.php", "id", "1001");
        DashboardActivity dashboard = start(DashboardActivity.class);
        waitUntil(() -> !dashboard.progressDialog.isShowing());
        // User 1001 from seed.json plus one solve of 0.83 points today, in points / 1000
        assertTexts(new String[]{"$0.155", "$0.060", "$0.013", "$0.020", "$0.012", "$0.040", "$0.030", "$0.015", "$0.058", "$0.403"},
                dashboard.totalReferralText, dashboard.totalVideoText, dashboard.totalCaptchaText, dashboard.totalNewsText,
                dashboard.totalBlogText, dashboard.totalSurveyText, dashboard.totalEarnMoreText, dashboard.totalSocialText,
                dashboard.totalShoppingText, dashboard.totalTotalText);
        // The tenth value in each row sums the nine before it. That gives $0.403 for totals,
        // against $0.402 on the home screen without the extra solve, and $0.111 for today.
        assertTexts(new String[]{"$0.055", "$0.020", "$0.003", "$0.005", "$0.002", "$0.010", "$0.005", "$0.003", "$0.008", "$0.111"},
                dashboard.todayReferralText, dashboard.todayVideoText, dashboard.todayCaptchaText, dashboard.todayNewsText,
                dashboard.todayBlogText, dashboard.todaySurveyText, dashboard.todayEarnMoreText, dashboard.todaySocialText,
                dashboard.todayShoppingText, dashboard.todayTotalText);
    }

    @Test
    public void todayTotalCountsKindsWithNoEarningsTodayAsZero() {
        // 1006 has 50 refer points today (1007 joined) and no other kind of earning today
        logIn("1006");
        DashboardActivity dashboard = start(DashboardActivity.class);
        waitUntil(() -> !dashboard.progressDialog.isShowing());
        // Video stands for the kinds with nothing today: it shows $0.000 and adds nothing to the
        // $0.050 total.
        assertTexts(new String[]{"$0.050", "$0.000", "$0.050"}, dashboard.todayReferralText, dashboard.todayVideoText,
                dashboard.todayTotalText);
    }

    @Test
    public void malformedOrFailedProfileClosesDialogWithMessage() {
        logIn("9999");
        DashboardActivity dashboard = start(DashboardActivity.class);
        waitUntil(() -> !dashboard.progressDialog.isShowing());
        assertEquals("Something went wrong. Please try again.", toast());

        ShadowToast.reset();
        offline();
        DashboardActivity failed = start(DashboardActivity.class);
        waitUntil(() -> !failed.progressDialog.isShowing());
        assertEquals("Something went wrong. Please try again.", toast());
    }
}
