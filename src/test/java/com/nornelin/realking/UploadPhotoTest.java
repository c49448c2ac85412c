/*
 * Checks the photo upload screen for user 1003. Uploading with no picture only toasts. A JPEG
 * returned from the picker uploads, leads to Home, and the backend then serves it as an image. A
 * network failure closes the dialog with the error toast. A content-provider photo over five
 * megabytes is refused, and its stream is closed.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.UploadPhotoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Shadows;

public class UploadPhotoTest extends ScreenTest {

    @Test
    public void uploadsThePickedPhotoAndOpensHome() throws Exception {
        logIn("1003");
        UploadPhotoActivity upload = start(UploadPhotoActivity.class);
        upload.uploadButton.performClick();
        assertEquals("Please select a picture", toast());
        // settle() gives any pending work time to start a screen before the test checks that none
        // was started.
        settle();
        assertNull(Shadows.shadowOf(upload).peekNextStartedActivity());

        upload.imagePreviewButton.performClick();
        // The picker intent started by the preview button is taken off the queue and answered with
        // a temporary JPEG's Uri, as a gallery would answer.
        Intent picker = Shadows.shadowOf(upload).getNextStartedActivity();
        Shadows.shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedPhoto.jpeg()));
        upload.uploadButton.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(upload).getComponent().getClassName());
        assertEquals("Profile picture uploaded", toast());
        // The stored image URL is fetched and decoded. A URL that serves no image would make
        // served() return null.
        String image = new JSONArray(post("get_profile_data.php", "id", "1003")).getJSONObject(0).getString("user_image");
        assertNotNull(PickedPhoto.served(image));
    }

    @Test
    public void uploadWithoutNetworkClosesTheDialogAndSaysSo() throws Exception {
        logIn("1003");
        UploadPhotoActivity upload = start(UploadPhotoActivity.class);
        upload.imagePreviewButton.performClick();
        Intent picker = Shadows.shadowOf(upload).getNextStartedActivity();
        Shadows.shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedPhoto.jpeg()));
        offline();
        upload.uploadButton.performClick();
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()));
        assertFalse(upload.progressDialog.isShowing());
    }

    @Test
    public void refusesLargePhotoFromContentProviderAndClosesItsStream() {
        logIn("1003");
        UploadPhotoActivity upload = start(UploadPhotoActivity.class);
        // Large yields 6,000,000 bytes, over the limit, and its stream reports nothing from
        // available() up front.
        PickedPhoto.Large photo = new PickedPhoto.Large();
        upload.imagePreviewButton.performClick();
        Intent picker = Shadows.shadowOf(upload).getNextStartedActivity();
        Shadows.shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo.picked()));
        assertEquals("Please select an image which size is within 5 megabytes", toast());
        // The refused photo is not marked as selected, and the stream the resolver handed out has
        // been closed.
        assertFalse(upload.imageSelected);
        assertTrue(photo.closed);
    }
}
