/*
 * Opens each of the four DrawerScreenActivity subclasses from the home drawer and checks its
 * title. Also checks that back starts HomeActivity and finishes the screen.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nornelin.realking.activity.HomeActivity;


import org.junit.Test;

public class DrawerScreensTest extends ScreenTest {

    @Test
    public void fourDrawerScreensOpenAndGoBackHome() throws Exception {
        logIn("1001");
        HomeActivity home = start(HomeActivity.class);
        for (String title : new String[]{"Watch Video", "Withdraw", "About", "Service"}) {
            openDrawerItem(home, title);
            Intent intent = nextStarted(home);
            // The class to start is read from the intent the drawer tap fired, and that intent is
            // handed over with it.
            Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            assertEquals(title, ((TextView) screen.findViewById(R.id.title)).getText().toString());
            screen.findViewById(R.id.back).performClick();
            assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
            // isFinishing confirms that onBackPressed called finish after starting home.
            assertTrue(screen.isFinishing());
        }
    }
}
