/*
 * Checks that the terms screen's back button returns to whichever screen opened it: Register when
 * it was opened from Register's terms link, Home when it was opened from Home's drawer.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.RegisterActivity;
import com.nornelin.realking.activity.TermsActivity;


import org.junit.Test;

public class TermsTest extends ScreenTest {

    /**
     * Clicks back, waits for the terms screen to start another activity and returns that
     * activity's class name.
     */
    static String backFrom(TermsActivity terms) {
        terms.backButton.performClick();
        return nextStarted(terms).getComponent().getClassName();
    }

    @Test
    public void backReturnsToRegisterWhenOpenedFromItElseHome() {
        RegisterActivity register = start(RegisterActivity.class);
        register.termsView.performClick();
        // The terms screen is built with the exact intent Register started, so that intent alone
        // decides where back leads.
        assertEquals(RegisterActivity.class.getName(), backFrom(start(TermsActivity.class, nextStarted(register))));

        logIn("1001");
        HomeActivity home = start(HomeActivity.class);
        openDrawerItem(home, "Terms & Conditions");
        assertEquals(HomeActivity.class.getName(), backFrom(start(TermsActivity.class, nextStarted(home))));
    }
}
