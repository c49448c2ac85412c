/*
 * Tests the profile flow for user 1002. Home's "My Profile" drawer item raises a password dialog,
 * and the right password starts the profile screen. That screen must fill the user's fields and
 * replace its first image with a bitmap. An empty or wrong password only toasts and starts
 * nothing. An unknown user or a missing network ends in the error toast with the progress dialog
 * closed.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.ProfileActivity;


import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ScreenTest {

    /**
     * Set by passwordPrompt() so a test can then ask which activity Home started.
     */
    HomeActivity home;

    /** Logs in as 1002 and opens Home's "My Profile" drawer item, which asks for the password. */
    Dialog passwordPrompt() {
        logIn("1002");
        home = start(HomeActivity.class);
        settle();
        home.menuButton.performClick();
        openDrawerItem(home, "My Profile");
        // The newest dialog is taken as the password prompt, so no other dialog may open between
        // the click and this line.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    @Test
    public void rightPasswordOpensProfileWithDataCountryAndPhoto() {
        Dialog prompt = passwordPrompt();
        ((EditText) prompt.findViewById(R.id.password)).setText("karima123");
        prompt.findViewById(R.id.see).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // The screen is started on its own, without Home's intent, so only the user stored by
        // logIn ties it to 1002.
        ProfileActivity profile = start(ProfileActivity.class);
        // The first drawable is kept so the later wait can tell when the loaded image has replaced
        // it.
        Drawable placeholder = profile.profileImage.getDrawable();
        waitUntil(() -> profile.nameText.getText().toString().equals("Karima Begum"));
        assertEquals("+8801711000002", profile.numberText.getText().toString());
        assertEquals("Bangladesh", profile.countryText.getText().toString());
        assertEquals("1001", profile.sponsorText.getText().toString());
        assertEquals("1990123400002", profile.nidText.getText().toString());
        assertEquals("Female", profile.genderText.getText().toString());
        waitUntil(() -> profile.profileImage.getDrawable() != placeholder);
        assertTrue(profile.profileImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refusesEmptyOrWrongPassword() {
        Dialog prompt = passwordPrompt();
        // Clicking with the password field empty gives the prompt toast.
        prompt.findViewById(R.id.see).performClick();
        assertEquals("Please enter your password", toast());
        ((EditText) prompt.findViewById(R.id.password)).setText("karima321");
        prompt.findViewById(R.id.see).performClick();
        waitUntil(() -> "Wrond password. Please try again.".equals(toast()));
        // After the wrong password, Home started nothing.
        assertNull(Shadows.shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void unknownUserOrNoNetworkClosesTheDialogAndSaysSo() {
        // This user is unknown to the server while the network still works, so the error path is
        // reached without offline().
        logIn("9999"); // the server answers [] for a user it does not know
        start(ProfileActivity.class);
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        logIn("1002");
        offline();
        ProfileActivity profile = start(ProfileActivity.class);
        // Both failures show the same text, so the second one is recognised by the toast count
        // reaching 2.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Something went wrong. Please try again.", toast());
        assertFalse(profile.progressDialog.isShowing());
    }
}
