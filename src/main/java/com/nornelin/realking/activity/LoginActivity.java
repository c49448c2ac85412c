/*
 * Signs a user in after local checks of email, password and a six-letter captcha. It then POSTs
 * the credentials, and a non-empty JSON array reply stores the returned user id under "userID" in
 * the "com.example.app" preferences. HomeActivity then opens as the only activity of a new task.
 * The login button either calls login directly or, when interstitialAd.a() is true, calls
 * interstitialAd.a_5.c() and leaves login to the a() callback of the listener registered on
 * interstitialAd. The stored "userID" is the value MyNetworkActivity sends as the id for its own
 * request.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import a.b.k.v;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import b.e.b.a.a.h;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    public TextView captchaText;
    public EditText emailInput, passwordInput, captchaInput;
    public ImageView showPasswordIcon;
    public Button loginButton;
    public TextView forgotPasswordLink;

    public AdView adView;

    public ProgressDialog progressDialog;

    /**
     * Its parity gives the password field's visibility: odd means the next tap reveals the text,
     * even means the next tap hides it again.
     */
    public int toggleCount = 1;
    public SharedPreferences prefs;
    /**
     * The six letters the user must retype; set once per onCreate and never regenerated after a
     * wrong entry.
     */
    public String captchaCode = "";

    public h interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        interstitialAd = new h(this);
        interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.a_5.a(Builders.newAdRequest().a);

        // Its a() callback is the second route into login: it shows progress, runs login, then
        // repeats the a_5.a call made at setup above. The other overrides are empty.
        interstitialAd.a(new AdListener() {
            @Override
            public void a() {
                progressDialog.show();
                login();
                interstitialAd.a_5.a(Builders.newAdRequest().a);
            }

            @Override
            public void a(int i) {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
            }

            @Override
            public void l() {
            }
        });

        emailInput = (EditText) findViewById(R.id.email);
        loginButton = (Button) findViewById(R.id.login);
        passwordInput = (EditText) findViewById(R.id.password);
        showPasswordIcon = (ImageView) findViewById(R.id.show_password);
        captchaText = (TextView) findViewById(R.id.captcha);
        captchaInput = (EditText) findViewById(R.id.enter);
        forgotPasswordLink = (TextView) findViewById(R.id.forgot);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Logging in");
        // The same preferences file and "userID" key are read by MyNetworkActivity, so a
        // successful login here supplies that screen's request id.
        prefs = getSharedPreferences("com.example.app", MODE_PRIVATE);

        Random random = new Random();
        char[] captcha = new char[6];
        // nextInt(26) yields 0 to 25, which is added to 'a' to give a lowercase letter; for
        // example 0 gives 'a', 7 gives 'h' and 25 gives 'z'.
        for (int i = 0; i < captcha.length; i++) {
            captcha[i] = (char) (random.nextInt(26) + 'a');
        }

        captchaCode = new String(captcha);
        captchaText.setText(captchaCode);

        // Checks run in order (email, then password, then captcha), and only the first failure is
        // reported. The captcha comparison is exact and case-sensitive, so "ABCDEF" does not match
        // "abcdef".
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Builders.textEquals(emailInput, "")) {
                    Toast.makeText(LoginActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (Builders.textEquals(passwordInput, "")) {
                    Toast.makeText(LoginActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                } else if (!captchaInput.getText().toString().equals(captchaCode)) {
                    Toast.makeText(LoginActivity.this, "Please enter captcha correctly", Toast.LENGTH_SHORT).show();
                } else {
                    // Only when interstitialAd.a() is false does login run straight from here.
                    // Otherwise it runs later from the listener's a() callback, so login is not
                    // started twice from one tap.
                    if (interstitialAd.a()) {
                        interstitialAd.a_5.c();
                    } else {
                        progressDialog.show();
                        login();
                    }
                }
            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Traced from the start: toggleCount is 1 (odd), so the first tap shows plain text
                // and the crossed-eye icon and makes it 2. The second tap is even, restores the
                // password variation and makes it 3, and so on.
                if (toggleCount % 2 == 1) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    showPasswordIcon.setImageResource(R.drawable.ic_visibility_off);
                } else if (toggleCount % 2 == 0) {
                    // The text class must be kept alongside the password variation; the variation
                    // alone would not be a valid input type.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordIcon.setImageResource(R.drawable.ic_visibility);
                }
                toggleCount++;
            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recovery screen on top of this one, so returning from it comes back
                // here with the same captcha.
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });

        // The banner is loaded with a request from Builders; every override in its listener is
        // empty.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest request = Builders.newAdRequest();
        adView.a(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void a(int i) {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
            }

            @Override
            public void l() {
            }
        });
    }

    /**
     * POSTs the email and password; the endpoint replies with a JSON array. An empty array means
     * no match, and the first record supplies "user_id". Parse errors, a missing key and network
     * errors each end with the progress dialog closed and a toast.
     */
    public void login() {
        Request stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/service/login_user.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {
                        Log.d("volley_response", response);
                        try {
                            // Dismissed before parsing so the spinner closes on every path; the
                            // catch dismisses again for the case where this line itself was not
                            // reached.
                            progressDialog.dismiss();
                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {
                                Toast.makeText(LoginActivity.this, "Incorrect number or password. Please try again.", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject object = array.getJSONObject(0);
                                // apply() writes the id in the background, but the in-memory
                                // preferences already hold it when HomeActivity starts.
                                prefs.edit().putString("userID", object.getString("user_id")).apply();

                                Toast.makeText(LoginActivity.this, "Successfully logged in", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                // CLEAR_TASK with NEW_TASK removes this screen and anything under
                                // it, so back from HomeActivity does not return to login even
                                // though this activity never calls finish.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Builds the two-entry map with "email" and "password", read from the fields at the
            // moment this runs.
            @Override
            public Map<String, String> d() {
                Map<String, String> data = new HashMap<>();

                data.put("email", emailInput.getText().toString());
                data.put("password", passwordInput.getText().toString());

                return data;
            }
        };

        RequestQueue queue = v.b(this);
        // As in the other screens, the retry object's a() and b() both return 50000 and its
        // a(VolleyError) rethrows whatever error it receives.
        stringRequest.m = new RetryPolicy() {
            @Override
            public int a() {
                return 50000;
            }

            @Override
            public int b() {
                return 50000;
            }

            @Override
            public void a(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        };

        queue.a(stringRequest);
    }
}
