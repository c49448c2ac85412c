/*
 * Lets a signed-in user load, edit and save their profile through POST requests sent with Volley.
 * onCreate binds the views, shows the shared progress dialog and calls loadProfile, which fills
 * the form from the first object of the returned JSON array. The update button checks the fields
 * locally and then calls updateProfile. On success, updateProfile either returns to HomeActivity
 * or, when a new picture was picked, chains into uploadPhoto, which does the navigation instead. A
 * picked image arrives in onActivityResult, which size-checks it, re-encodes it as Base64 JPEG
 * into imageBase64 and sets imageChanged.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Builders;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.hbb20.CountryCodePicker;
import com.nornelin.realking.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    public ImageView showPasswordButton,imagePicker,profileImage;
    public EditText nameField, sponsorIdField, passwordField, nidField, phoneField, emailField;
    public Button updateButton;
    public TextView backButton;
    public ProgressDialog progressDialog;
    public CountryCodePicker countryCodePicker;
    public SharedPreferences preferences;
    public  RadioGroup genderGroup;
    public RadioButton maleButton,femaleButton;
    public AdView adView;

    /**
     * Starts at 1 so the first tap on the eye icon reveals the password.
     */
    public int toggleCount = 1;
    /**
     * Set from the server value by loadProfile and re-read from the checked radio button before
     * each update. It is sent as the "gender" parameter.
     */
    public String gender = "";
    /**
     * Base64 text of the picked image re-encoded as JPEG. It stays empty until onActivityResult
     * accepts an image, and uploadPhoto sends it as "image".
     */
    public String imageBase64 = "";
    /**
     * Decides whether a successful updateProfile response leads to uploadPhoto or straight to
     * HomeActivity.
     */
    public boolean imageChanged = false;

    public void loadProfile() {

        StringRequest registerRequest = new StringRequest(Request.Method.POST, "https://api.example/app/get_profile_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the response
                // turns out to be malformed.
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first element of the array is used. A response that is not an
                    // array, or that lacks any of the keys read below, throws and ends in the
                    // toast in the catch block. Any fields already filled by then keep their
                    // values.
                    JSONObject userObject = jsonArray.getJSONObject(0);

                    //set profile data to views
                    nameField.setText(userObject.getString("user_name"));
                    sponsorIdField.setText(userObject.getString("user_sponsor_id"));
                    // The sponsor ID is shown but locked. Its text is still sent back as sponsorID
                    // on update.
                    sponsorIdField.setEnabled(false);
                    // Any value other than exactly "Male", including an empty string, checks the
                    // female button.
                    if(userObject.getString("user_gender").equals("Male")){
                        maleButton.setChecked(true);
                        gender = "Male";
                    }else {
                        femaleButton.setChecked(true);
                        gender = "Female";
                    }
                    nidField.setText(userObject.getString("user_nid"));
                    phoneField.setText(userObject.getString("user_number"));
                    passwordField.setText(userObject.getString("user_password"));
                    emailField.setText(userObject.getString("user_email"));

                    // Glide loads the picture only for a non-empty value. Otherwise the image view
                    // keeps what it already shows.
                    if(!userObject.getString("user_image").equals("")){
                        Glide.with(EditProfileActivity.this).load(userObject.getString("user_image")).into(profileImage);
                    }


                } catch (Exception ex) {
                    Toast.makeText(EditProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("id", preferences.getString("userID", ""));

                return data;
            }
        };

        // Each call builds a new request queue rather than sharing one.
        RequestQueue queue = Volley.newRequestQueue(this);
        // The timeout is 50000 milliseconds. Because retry rethrows the error, a failed or
        // timed-out request is not sent again and goes straight to the error listener.
        registerRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }


        });

        queue.add(registerRequest);
    }

    /**
     * Assumes a gender button is checked. loadProfile checks one after a successful load, and the
     * click handler has already read the same button.
     */
    public void updateProfile() {

        int checkedButton = genderGroup.getCheckedRadioButtonId();
        RadioButton radioButton = findViewById(checkedButton);
        gender = radioButton.getText().toString();

        StringRequest registerRequest = new StringRequest(Request.Method.POST, "https://api.example/app/update_user.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("volley_response", response);
                progressDialog.dismiss();
                // "exists" is checked first. After that, any response that does not contain
                // "error" counts as success.
                if (response.equals("exists")) {
                    Toast.makeText(EditProfileActivity.this, "This number is already registered. Please login using this number.", Toast.LENGTH_SHORT).show();
                } else if (!response.contains("error")) {

                    // When a new picture was picked, uploadPhoto takes over the success toast and
                    // navigation, so HomeActivity is opened only after the image upload succeeds.
                    if(imageChanged){
                        uploadPhoto();
                    }else {
                        Toast.makeText(EditProfileActivity.this, "Profile data updated", Toast.LENGTH_SHORT).show();
                        Intent homeIntent = new Intent(EditProfileActivity.this, HomeActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        EditProfileActivity.this.startActivity(homeIntent);
                        EditProfileActivity.this.finish();
                    }
                } else {
                    Toast.makeText(EditProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // The number is sent as typed in the phone field, which the click handler requires
                // to be 10 characters. The picker's full number with country code is only logged.
                Map<String, String> data = new HashMap<>();
                data.put("id", preferences.getString("userID", ""));
                data.put("number", phoneField.getText().toString());
                data.put("nid", nidField.getText().toString());
                data.put("gender", gender);
                data.put("sponsorID", sponsorIdField.getText().toString());
                data.put("name", nameField.getText().toString());
                data.put("password", passwordField.getText().toString());
                data.put("email", emailField.getText().toString());

                return data;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        registerRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }


        });

        queue.add(registerRequest);
    }

        /**
         * Sends the stored user id and imageBase64. Only a response containing "Data updated
         * successfully" counts as success and returns to HomeActivity. Anything else shows the
         * generic error toast and leaves the user on this screen.
         */
        public void uploadPhoto(){
        StringRequest uploadPhotoRequest = new StringRequest(Request.Method.POST, "https://api.example/app/upload_user_image.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("profile_photo_update",response);
                progressDialog.dismiss();
                if ( response.contains("Data updated successfully")) {
                    Toast.makeText(EditProfileActivity.this, "Profile data updated", Toast.LENGTH_SHORT).show();
                    Intent homeIntent = new Intent(EditProfileActivity.this, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    EditProfileActivity.this.startActivity(homeIntent);
                    EditProfileActivity.this.finish();
                } else {
                    Toast.makeText(EditProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("id", preferences.getString("userID", ""));
                data.put("image", imageBase64);

                return data;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        uploadPhotoRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }


        });

        queue.add(uploadPhotoRequest);
    }

    /**
     * Returns false only when the picked file is larger than 5000000 bytes. For a content URI the
     * size comes from Builders.byteCount on the opened stream, and for a file URI it comes from
     * File.length. Any other scheme, or any exception while measuring, leaves the result true. For
     * example, 5200000 bytes is rejected, while exactly 5000000 bytes passes because the test is
     * strictly greater-than.
     */
    public boolean isImageSizeAllowed(String scheme,Uri uri){
        boolean allowed = true;
        if(scheme.equals("content")){
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                long sizeOfImage = Builders.byteCount(in);
                int maxSize  = 5000000;

                if(sizeOfImage>maxSize){
                    allowed =  false;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else if(scheme.equals("file")){
            String path = uri.getPath();
            try {
                File imageFile = new File(path);
                // File.length returns 0 for a path that does not exist, so a missing file passes
                // this check.
                long imageSize = imageFile.length();
                long maxSize =  5000000;

                if(imageSize>maxSize){
                    allowed =  false;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return allowed;
    }
    /**
     * Holds the last picked URI. The bitmap below is read again from data.getData rather than from
     * this field.
     */
    public Uri imageUri;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 matches the request code used by the image picker's click handler.
        if(requestCode == 1000){
            if(resultCode==RESULT_OK){
                // A cancelled pick, or a result without a URI, changes nothing.
                if(data!=null && data.getData()!=null){
                     // The URI of selected file
                    imageUri = data.getData();
                    boolean imageAllowed = isImageSizeAllowed(imageUri.getScheme(),imageUri);

                    if(imageAllowed){
                        try {
                            //Getting image from gallery
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byte_array = stream.toByteArray();

                            // Encode Image to String
                            imageBase64 = Base64.encodeToString(byte_array, Base64.DEFAULT);

                            profileImage.setImageBitmap(bitmap);
                            // Set only after encoding succeeds, so a failed decode keeps the
                            // previous image and flag.
                            imageChanged = true;
                        }catch (Exception ex){
                            Toast.makeText(EditProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this,"Please select an image which size is within 5 megabytes",Toast.LENGTH_SHORT).show();
                    }


                }

            }
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));


        nameField = findViewById(R.id.name);
        phoneField = findViewById(R.id.phone);
        sponsorIdField = findViewById(R.id.sponsor_id);
        nidField = findViewById(R.id.nid);
        emailField = findViewById(R.id.email);
        updateButton = findViewById(R.id.update);
        passwordField = findViewById(R.id.password);
        showPasswordButton = findViewById(R.id.show_password);
        genderGroup = findViewById(R.id.genderRB);
        maleButton = findViewById(R.id.maleRB);
        femaleButton = findViewById(R.id.femaleRB);
        countryCodePicker = findViewById(R.id.ccp);
        backButton = findViewById(R.id.back);
        profileImage = findViewById(R.id.profile_image);
        imagePicker = findViewById(R.id.image);
        // Registering the phone field lets the picker combine the detected country code with the
        // typed digits in getFullNumberWithPlus.
        countryCodePicker.setAutoDetectedCountry(true);

        countryCodePicker.registerCarrierNumberEditText(phoneField);
        // loadProfile, updateProfile and uploadPhoto all send the userID stored in this private
        // preferences file as "id".
        preferences = getSharedPreferences("com.example.app", Context.MODE_PRIVATE);
        // The same dialog is reused for loading and updating, and only its title changes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading profile data");
        progressDialog.show();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full number is only logged. The request sends phoneField's own text.
                String number = countryCodePicker.getFullNumberWithPlus();
                Log.d("number_full",number);
                //Get gender from radio button
                int checkedButton = genderGroup.getCheckedRadioButtonId();
                RadioButton radioButton = findViewById(checkedButton);
                gender = radioButton.getText().toString();

                // The checks run in order and only the first failure shows a toast. A phone entry
                // like "12345" passes the empty test but fails the 10-character test at the end.
                if (nameField.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                } else if (phoneField.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "Please enter your phone number", Toast.LENGTH_SHORT).show();
                } else if (sponsorIdField.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "Please enter your sponsor ID", Toast.LENGTH_SHORT).show();
                } else if (nidField.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "Please enter your NID", Toast.LENGTH_SHORT).show();
                } else if (passwordField.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                } else if (emailField.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (phoneField.getText().toString().length() != 10) {
                    Toast.makeText(EditProfileActivity.this, "Please enter a valid phone number without country code", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setTitle("Updating profile data");
                    progressDialog.show();
                    updateProfile();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // an odd count shows the password, an even count hides it again
                if (toggleCount % 2 == 1) {
                    // TYPE_CLASS_TEXT alone shows plain text. Adding TYPE_TEXT_VARIATION_PASSWORD
                    // masks it again.
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    showPasswordButton.setImageResource(R.drawable.ic_visibility_off);
                } else if (toggleCount % 2 == 0) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordButton.setImageResource(R.drawable.ic_visibility);
                }
                toggleCount++;
            }
        });


        //profile image picker
        imagePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                EditProfileActivity.this.startActivityForResult(Intent.createChooser(intent, "Select profile Photo"),1000);
            }
        });


        // Called after every listener is in place. The dialog shown earlier closes in one of
        // loadProfile's callbacks.
        loadProfile();

        // A single banner request is sent, and every callback in its listener is empty.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void l() {
            }

            @Override
            public void e() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void d() {
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * Back starts HomeActivity with CLEAR_TOP and NEW_TASK and then finishes this screen. Unsaved
     * edits and any picked image are discarded.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(EditProfileActivity.this,HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        EditProfileActivity.this.startActivity(homeIntent);
        EditProfileActivity.this.finish();
    }
}
