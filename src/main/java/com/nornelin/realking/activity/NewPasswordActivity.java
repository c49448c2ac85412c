/*
 * Lets a user set a new password for the account identified by extras in the launching intent,
 * showing that account's email and number. The recover button checks the field against the empty
 * string and, if it passes, posts the user id and the typed password to the update endpoint. A
 * reply containing the phrase Data updated successfully counts as success and leads to the main
 * screen. Any other reply or a network error shows a retry toast, and an eye icon toggles the
 * field between masked and plain text.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import a.b.k.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Builders;
import b.a.b.Request;
import b.a.b.RequestQueue;
import b.a.b.Response;
import b.a.b.RetryPolicy;
import b.a.b.VolleyError;
import b.a.b.w.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;

public class NewPasswordActivity extends AppCompatActivity {

    public TextView emailText,phoneText;
    public EditText passwordField;
    public Button recoverButton;

    public ImageView showPasswordIcon;

    /**
     * Click counter for the eye icon: odd values reveal, even values mask. Starting at 1 makes the
     * first click reveal.
     */
    public int toggleCount = 1;

    /**
     * Stays empty when the activity is started without extras, and is then sent as an empty id.
     */
    public String userId = "";

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        emailText = findViewById(R.id.email);
        phoneText = findViewById(R.id.phone);

        passwordField = findViewById(R.id.password);
        recoverButton = findViewById(R.id.recover);

        showPasswordIcon = findViewById(R.id.show_password);

        Bundle bundle = getIntent().getExtras();
        // Without extras the two labels keep their layout text and userId keeps its empty default.
        if (bundle != null){
            emailText.setText(bundle.getString("email"));
            phoneText.setText(bundle.getString("number"));
            userId = bundle.getString("userID");
        }

        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast; no request is made.
                if (Builders.textEquals(passwordField,"")){
                    Toast.makeText(NewPasswordActivity.this, "Please enter a password", Toast.LENGTH_SHORT).show();
                }
                else {
                    updatePassword();
                }
            }
        });

        // Odd count shows the password as plain text, even count hides it again
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleCount % 2 == 1){
                    // The plain text class alone shows the characters; the icon switches to the
                    // hide image so the next tap masks again.
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    showPasswordIcon.setImageResource(R.drawable.ic_visibility_off);
                }
                else if (toggleCount % 2 == 0){
                    // Adding the password variation masks the characters once more.
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordIcon.setImageResource(R.drawable.ic_visibility);
                }
                // Tracing it, count 1 reveals and becomes 2, count 2 masks and becomes 3, and so
                // on for each click.
                toggleCount++;
            }
        });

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

    /**
     * Posts the new password for userId and handles the reply. On success it replaces the task
     * with the main screen; otherwise the user stays here and can try again.
     */
    public void updatePassword(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.example/service/update_password.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {
                        Log.d("profile_data", response);
                        try {
                            // Success is a plain substring test on the raw reply, so the server
                            // wording must contain this exact phrase.
                            if (response.contains("Data updated successfully")) {
                                Toast.makeText(NewPasswordActivity.this, "Password updated successfully", Toast.LENGTH_SHORT).show();
                                // The main screen starts with the clear-top and new-task flags,
                                // and this screen is finished so back does not return to it.
                                startActivity(new Intent(NewPasswordActivity.this, MainActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                                finish();
                            } else {
                                Toast.makeText(NewPasswordActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        // The same toast as for an unexpected reply, so the user cannot tell a
                        // network failure from a rejected update.
                        Toast.makeText(NewPasswordActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",userId);
                // The password is read from the field when this map is built, not when the button
                // was pressed.
                params.put("password",passwordField.getText().toString());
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
}
