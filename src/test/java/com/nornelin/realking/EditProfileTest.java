/*
 * Tests the edit-profile screen as user 1002. The form is filled from the server, and changes,
 * including a picked photo, are saved. A phone number of the wrong length or an oversized photo is
 * refused. Failures on load or update close the dialog with a message.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;

import com.nornelin.realking.activity.EditProfileActivity;
import com.nornelin.realking.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class EditProfileTest extends ScreenTest {

    static EditProfileActivity loaded() {
        logIn("1002");
        EditProfileActivity edit = start(EditProfileActivity.class);
        // Waiting on the name field means the load has finished before any field is checked.
        waitUntil(() -> edit.nameField.getText().toString().equals("Karima Begum"));
        return edit;
    }

    @Test
    public void storesChangedNameAndPickedPhoto() throws Exception {
        EditProfileActivity edit = loaded();
        assertEquals("+8801711000002", edit.phoneField.getText().toString());
        assertEquals("karima@example.com", edit.emailField.getText().toString());
        assertEquals("karima123", edit.passwordField.getText().toString());
        assertEquals("1990123400002", edit.nidField.getText().toString());
        assertEquals("1001", edit.sponsorIdField.getText().toString());
        // The seeded gender decides which radio button is checked; for 1002 it is the female one.
        assertTrue(edit.femaleButton.isChecked());

        edit.nameField.setText("Karima Rahman");
        // The field takes the number without its country code: the load showed +8801711000002, and
        // 1711000002 is its last ten digits.
        edit.phoneField.setText("1711000002");
        edit.imagePicker.performClick();
        Intent picker = Shadows.shadowOf(edit).getNextStartedActivity();
        // Delivers a picked JPEG to the screen as if the system picker had returned it.
        Shadows.shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedPhoto.jpeg()));
        edit.updateButton.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
        assertEquals("Profile data updated", toast());

        JSONObject user = new JSONArray(post("get_profile_data.php", "id", "1002")).getJSONObject(0);
        assertEquals("Karima Rahman", user.getString("user_name"));
        // A new photo must be stored under a new name, not the seeded photo-1002.jpg, and the
        // server must serve it.
        assertNotEquals(BackendServer.IMAGE_URL + "photo-1002.jpg", user.getString("user_image"));
        assertNotNull(PickedPhoto.served(user.getString("user_image")));
    }

    @Test
    public void refusesPhoneThatIsNotTenDigits() {
        EditProfileActivity edit = loaded();
        // Six digits instead of ten are refused before any request, so no screen is started.
        edit.phoneField.setText("171100");
        edit.updateButton.performClick();
        assertEquals("Please enter a valid phone number without country code", toast());
        settle();
        assertNull(Shadows.shadowOf(edit).peekNextStartedActivity());
    }

    @Test
    public void unknownUserOrNoNetworkOnLoadClosesTheDialogAndSaysSo() {
        logIn("9999"); // the server answers [] for a user it does not know
        start(EditProfileActivity.class);
        // Only a toast marks the end here, since the test keeps no reference to this first screen.
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        logIn("1002");
        offline();
        EditProfileActivity edit = start(EditProfileActivity.class);
        // Two toasts in all are expected; the second comes from the offline load.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Something went wrong. Please try again.", toast());
        assertFalse(edit.progressDialog.isShowing());
    }

    @Test
    public void failedUpdateClosesTheDialogAndSaysSo() {
        EditProfileActivity edit = loaded();
        edit.phoneField.setText("1711000002");
        // The id is swapped after the form has loaded, so the update goes out for a user the
        // server does not know.
        logIn("9999"); // the server answers "error: no such user"
        edit.updateButton.performClick();
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        offline();
        edit.updateButton.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Something went wrong. Please try again.", toast());
        assertFalse(edit.progressDialog.isShowing());
        // Neither failure may move on to the home screen.
        assertNull(Shadows.shadowOf(edit).peekNextStartedActivity());
    }

    @Test
    public void refusesLargePhotoFromContentProviderAndClosesItsStream() {
        EditProfileActivity edit = loaded();
        PickedPhoto.Large photo = new PickedPhoto.Large();
        edit.imagePicker.performClick();
        Intent picker = Shadows.shadowOf(edit).getNextStartedActivity();
        Shadows.shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo.picked()));
        // Photos over 5 megabytes are refused when picked. imageChanged stays false, and the
        // provider's stream must still be closed.
        assertEquals("Please select an image which size is within 5 megabytes", toast());
        assertFalse(edit.imageChanged);
        assertTrue(photo.closed);
    }
}
