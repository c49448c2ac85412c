/*
 * Lets the user pick an image, checks that the source is no larger than 5,000,000 bytes,
 * re-encodes it as a Base64 JPEG and posts it with the stored user id. The picker is launched with
 * request code 1000. onActivityResult checks the result, fills encodedImage and sets
 * imageSelected, and the upload button calls uploadImage only once that flag is true. The progress
 * dialog is shown by the button and dismissed by either upload callback, and a successful upload
 * returns the app to HomeActivity.
 */
package com.nornelin.realking.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.Builders;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.nornelin.realking.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UploadPhotoActivity extends AppCompatActivity {
    public Uri imageUri;
    /**
     * Holds the Base64 body of the chosen picture. It stays empty until a pick succeeds, which is
     * also when imageSelected becomes true.
     */
    public String encodedImage = "";
    public ImageView imagePreviewButton;
    public Button uploadButton;
    public ImageView profileImageView;
    public boolean imageSelected = false;
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;

    /**
     * Success is judged only by the substring "Data updated successfully" in the response body.
     * Any other body gets the generic toast and keeps this screen open, so the user can upload
     * again.
     */
    public void uploadImage(){
        String url = "https://app-api.example/service/upload_user_image.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("profile_photo_update", response);
                progressDialog.dismiss();
                if(response.contains("Data updated successfully")){
                    Toast.makeText(UploadPhotoActivity.this,"Profile picture uploaded",Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP with NEW_TASK brings HomeActivity forward and removes any
                    // activities above an existing instance. finish then drops this screen so back
                    // does not return to it.
                    Intent intent = new Intent(UploadPhotoActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    UploadPhotoActivity.this.finish();
                }
                else {
                    Toast.makeText(UploadPhotoActivity.this,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(UploadPhotoActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Read when Volley builds the body: id comes from prefs under "userID", and image is
            // whatever encodedImage holds at send time.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",prefs.getString("userID",""));
                params.put("image",encodedImage);

                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);

        // Each attempt may take 50000 ms. retry rethrows the error, so a timeout goes straight to
        // the error listener instead of sending the large body again.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(request);
    }

    /**
     * For content URIs the opened stream is passed to Builders.byteCount and the result is
     * compared; for file URIs the file length is used. In both cases more than 5000000 returns
     * false, so a 5,000,000-byte image passes and a 5,000,001-byte one is refused. Other schemes
     * are not measured and return true.
     */
    public boolean isWithinSizeLimit(String scheme,Uri uri){
        if(scheme.equals("content")){
            ContentResolver contentResolver = getContentResolver();
            // try-with-resources closes the stream even on the early returns inside.
            try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                if (Builders.byteCount(inputStream) > 5000000){
                    return false;
                }
                else {
                    return true;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (scheme.equals("file")){
            String imagePath = uri.getPath();
            try {
                File imageFile = new File(imagePath);
                long fileSizeInBytes = imageFile.length();
                if(fileSizeInBytes > 5000000) {
                    return false;
                }
                else {
                    return true;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the picker's code 1000 with a returned URI. A cancelled pick leaves any
        // earlier selection and encodedImage as they were.
        if(requestCode == 1000 && resultCode == RESULT_OK && data!= null && data.getData() != null){
            Bitmap bitmap = null;
            imageUri = data.getData();
            if(isWithinSizeLimit(imageUri.getScheme(),imageUri)){
                try {
                    // The size check applies to the source, but the bitmap is re-compressed at
                    // JPEG quality 100 and then Base64-encoded, which adds about a third:
                    // 3,000,000 compressed bytes become roughly 4,000,000 characters, plus line
                    // breaks because Base64.DEFAULT wraps lines.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),data.getData());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
                    encodedImage = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
                    profileImageView.setImageBitmap(bitmap);
                    // Set only after encoding and the preview have succeeded, so a failed decode
                    // does not enable the upload.
                    imageSelected = true;
                } catch (Exception e){
                    Toast.makeText(UploadPhotoActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(UploadPhotoActivity.this,"Please select an image which size is within 5 megabytes",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));

        uploadButton = (Button) findViewById(R.id.upload);
        imagePreviewButton = (ImageView) findViewById(R.id.image);
        profileImageView = (ImageView) findViewById(R.id.profile_image);
        prefs = getSharedPreferences("com.example.app",MODE_PRIVATE);
        progressDialog = new ProgressDialog(UploadPhotoActivity.this);

        // The chooser returns its result to onActivityResult under request code 1000.
        imagePreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoIntent = new Intent();
                photoIntent.setType("image/*");
                photoIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoIntent,"Select profile Photo"),1000);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!imageSelected){
                    Toast.makeText(UploadPhotoActivity.this,"Please select a picture",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The dialog is shown before uploadImage because the upload's callbacks are
                    // what dismiss it.
                    progressDialog.setTitle("Uploading picture");
                    progressDialog.show();
                    uploadImage();
                }
            }
        });


    }
}
