/*
 * Decides where the app opens. A GET fetches the latest version name, and only when it equals the
 * installed versionName does a SplashRedirect run after one second; any other value opens
 * AppUpdateActivity. fetchProfileData posts the stored userID and routes to MainActivity or
 * HomeActivity by whether the reply array is empty. Both requests use the same 50000 timeout
 * values and a retry hook that rethrows, and a network failure of either shows a toast and leaves
 * the splash on screen.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import a.b.k.v;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.verification.SplashRedirect;
import b.a.b.Request;
import b.a.b.RequestQueue;
import b.a.b.Response;
import b.a.b.RetryPolicy;
import b.a.b.VolleyError;
import b.a.b.w.JsonArrayRequest;
import b.a.b.w.StringRequest;

import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    public boolean shouldRedirect = true;
    /**
     * Opened under the same file name RegisterActivity uses; fetchProfileData reads userID from
     * it.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        prefs = this.getSharedPreferences("com.example.app", MODE_PRIVATE);

        checkAppVersion();
    }

    public void checkAppVersion() {
        Request request = new JsonArrayRequest(Request.Method.GET, "https://api.example/service/get_app_version.php", null,
                new StartupTask(this) {
                    @Override
                    public void a(JSONArray response) {
                        Log.d("app_version_check", response.toString());

                        try {
                            // Flags 0 requests only the basic package info, which already carries
                            // versionName.
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String installedVersion = packageInfo.versionName;

                            // An empty array makes getJSONObject(0) throw, as does a missing
                            // version_name key; both land in the catch, which shows a toast and
                            // leaves the splash showing.
                            JSONObject versionObject = response.getJSONObject(0);
                            String latestVersion = versionObject.getString("version_name");

                            // Plain string equality, not a version ordering: "1.2" against an
                            // installed "1.2.0" counts as different and opens the update screen,
                            // as does a server version older than the installed one.
                            if (latestVersion.equals(installedVersion)) {
                                new Handler().postDelayed(new SplashRedirect(this), 1000);
                            } else {
                                startActivity(new Intent(SplashActivity.this, AppUpdateActivity.class));
                                // finish removes the splash so back from the update screen does
                                // not return here.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SplashActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void a(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(SplashActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

        RequestQueue requestQueue = v.b(this);
        // Same values as RegisterActivity's policy: 50000 for both timeout hooks and a retry hook
        // that rethrows at once.
        request.m = new RetryPolicy() {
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
        requestQueue.a(request);
    }

    /**
     * Posts the stored userID, or "" if none. An empty array or an unparseable body leads to
     * MainActivity and a non-empty array to HomeActivity. A network error shows a failure message
     * and the splash stays.
     */
    public void fetchProfileData() {
        Request profileDataRequest = new StringRequest(Request.Method.POST, "https://api.example/service/get_profile_data.php",
                new Response.Listener<String>() {
                    @Override public void a(String response) {
                        Log.d("profile_data", response);
                        try {
                            JSONArray responseArray = new JSONArray(response);
                            // "[]" goes to MainActivity and "[{...}]" to HomeActivity; a body that
                            // is not a JSON array throws, and the catch also goes to MainActivity.
                            if (responseArray.length() == 0) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            }
                            finish();
                        } catch (Exception e) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void a(VolleyError error) {
                Toast.makeText(SplashActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override public Map<String, String> d() {
                Map<String, String> map = new HashMap<>();
                // With no saved userID the default is posted instead, and the reply decides the
                // route as above.
                map.put("id", prefs.getString("userID", ""));

                return map;
            }
        };

        RequestQueue requestQueue = v.b(this);
        profileDataRequest.m = new RetryPolicy() {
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
        requestQueue.a(profileDataRequest);
    }

    /**
     * The version-check listener. It keeps its activity in a field of its own, since SplashRedirect,
     * built from it, cannot reach the enclosing instance.
     */
    public abstract class StartupTask implements Response.Listener<JSONArray> {

        /**
         * Final and set once in the constructor.
         */
        public final SplashActivity activity;

        public StartupTask(SplashActivity activity) {
            this.activity = activity;
        }
    }
}
