/*
 * Shows the signed-in user's profile. The id is read from shared preferences under userID and
 * posted to the profile endpoint as soon as the screen is created. The progress dialog opens first
 * and is closed by either the reply or the error. The reply's first JSON object fills six text
 * fields, and when user_image is not empty Glide loads that value into the image. Edit opens the
 * edit screen and finishes this one, and back returns to the home screen.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import a.b.k.v;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import b.a.b.Request;
import b.a.b.RequestQueue;
import b.a.b.Response;
import b.a.b.RetryPolicy;
import b.a.b.VolleyError;
import b.a.b.w.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import app.util.Builders;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Six of these labels are filled from the profile reply; backButton only navigates.
     */
    public TextView backButton, nameText,numberText,countryText,nidText,genderText,sponsorText;
    public ImageView profileImage;

    public Button editButton;

    /**
     * Source of the userID sent with the profile request; an empty string is sent when it is
     * missing.
     */
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;

    public AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        prefs = getSharedPreferences("com.example.app", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading profile data");
        // Shown before any view is bound, so the dialog covers the screen until the reply or error
        // arrives.
        progressDialog.show();

        backButton = findViewById(R.id.back);
        nameText = findViewById(R.id.name);

        numberText = findViewById(R.id.number);
        sponsorText = findViewById(R.id.sponsor);

        nidText = findViewById(R.id.nid);
        genderText = findViewById(R.id.gender);
        countryText = findViewById(R.id.country);

        profileImage = findViewById(R.id.profile_image);
        editButton = findViewById(R.id.edit);
        // The edit screen replaces this one rather than stacking on top of it, because this
        // activity finishes right after starting it.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this,EditProfileActivity.class));
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every view the reply writes to is bound above this call, which is why it comes after the
        // findViewById lines.
        loadProfile();

        adView = findViewById(R.id.adView);

        final AdRequest adRequest = Builders.newAdRequest();
        adView.a(adRequest);

        adView.setAdListener(new AdListener(){
            @Override
            public void e() {
            }

            @Override
            public void l() {
            }

            @Override
            public void a(int i) {
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }
        });
    }

    public void loadProfile(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.example/service/get_profile_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {

                        Log.d("profile_data", response);

                        // The dialog is closed before parsing, so a malformed reply still removes
                        // it and only the toast below remains.
                        progressDialog.dismiss();

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            Log.d("profile_object", jsonObject.toString());
                            // Each label takes one key of the reply object: user_name,
                            // user_sponsor_id, user_gender, user_nid, user_number and
                            // user_country.
                            nameText.setText(jsonObject.getString("user_name"));
                            sponsorText.setText(jsonObject.getString("user_sponsor_id"));
                            genderText.setText(jsonObject.getString("user_gender"));
                            nidText.setText(jsonObject.getString("user_nid"));
                            numberText.setText(jsonObject.getString("user_number"));
                            countryText.setText(jsonObject.getString("user_country"));

                            // Here user_image is loaded exactly as returned, with no prefix added.
                            // An empty value leaves the image view as the layout set it.
                            if (!jsonObject.getString("user_image").equals("")){
                                Glide.with(ProfileActivity.this)
                                        .load(jsonObject.getString("user_image"))
                                        .into(profileImage);
                            }

                        } catch (Exception e) {
                            // Parsing stops at the first missing key. For example, if user_nid is
                            // absent, name, sponsor and gender are already filled while nid,
                            // number and country keep their old text.
                            Toast.makeText(ProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        // Failure leaves every label with its layout text; only the toast tells
                        // the user.
                        progressDialog.dismiss();
                        Toast.makeText(ProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<String, String>();
                // The same id source that the team screen sends as pid.
                params.put("id",prefs.getString("userID",""));
                return params;
            }
        };

        // 50 s timeout
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int a() {
                return 50000;
            }
            @Override
            public int b() {
                return 50000;
            }
            @Override
            public void a(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueue requestQueue = v.b(this);
        requestQueue.a(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Returns to the home screen, clearing activities above it in the task, and finishes this
        // screen rather than popping back.
        startActivity(new Intent(this,HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
