package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
        settle();
        assertNull(Shadows.shadowOf(upload).peekNextStartedActivity());

        upload.imagePreviewButton.performClick();
        Intent picker = Shadows.shadowOf(upload).getNextStartedActivity();
        Shadows.shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedPhoto.jpeg()));
        upload.uploadButton.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(upload).getComponent().getClassName());
        assertEquals("Profile picture uploaded", toast());
        String image = new JSONArray(post("get_profile_data.php", "id", "1003")).getJSONObject(0).getString("user_image");
        assertNotNull(PickedPhoto.served(image));
    }
}
