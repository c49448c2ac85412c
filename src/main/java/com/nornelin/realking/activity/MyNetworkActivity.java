/*
 * Shows the user's network summary. The headline total comes from the double extra "refer" of the
 * launching intent. Six level rows, each with a member count and an earning, are filled from a
 * level-members endpoint that is sent the "userID" saved by LoginActivity. onCreate binds the
 * views, fills the total, shows the progress dialog and calls loadLevelMembers once. Its response
 * handler closes the dialog and fills the rows in the order the server lists the levels.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import a.b.k.v;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNetworkActivity extends AppCompatActivity {

    public TextView totalEarning;
    public TextView level1Members, level2Members, level3Members, level4Members, level5Members, level6Members;
    public TextView level1Earning, level2Earning, level3Earning, level4Earning, level5Earning, level6Earning;
    public TextView backButton;
    public SharedPreferences prefs;

    /**
     * Running sum of the raw "point" values across all returned levels; it starts at zero and is
     * only ever added to.
     */
    public double totalPoints = 0;

    public ProgressDialog progressDialog;

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_network);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        adView = (AdView) findViewById(R.id.adView);

        backButton = (TextView) findViewById(R.id.back);
        totalEarning = (TextView) findViewById(R.id.total);
        level1Members = (TextView) findViewById(R.id.level1_member);
        level2Members = (TextView) findViewById(R.id.level2_member);
        level3Members = (TextView) findViewById(R.id.level3_member);
        level4Members = (TextView) findViewById(R.id.level4_member);
        level5Members = (TextView) findViewById(R.id.level5_member);
        level6Members = (TextView) findViewById(R.id.level6_member);

        level1Earning = (TextView) findViewById(R.id.level1_earning);
        level2Earning = (TextView) findViewById(R.id.level2_earning);
        level3Earning = (TextView) findViewById(R.id.level3_earning);
        level4Earning = (TextView) findViewById(R.id.level4_earning);
        level5Earning = (TextView) findViewById(R.id.level5_earning);
        level6Earning = (TextView) findViewById(R.id.level6_earning);

        prefs = getSharedPreferences("com.example.app", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading data...");

        // getExtras() is null when the intent carries no extras, and then the total keeps its
        // layout text. Bundle.getDouble gives 0.0 for a missing "refer" key, so 1.5 shows as
        // "$1.500" and an absent key as "$0.000".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            totalEarning.setText(Builders.newStringBuilder("$").append(String.format("%.3f", bundle.getDouble("refer"))).toString());
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        progressDialog.show();
        // Called once per creation; the dialog shown just before is closed by either the response
        // or the error handler.
        loadLevelMembers();

        AdRequest request = new AdRequest.Builder().build();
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
     * Fetches the per-level data for the stored user id. The reply is a JSON array whose element i
     * is itself an array, with the first object holding "members" (a comma-separated id list) and
     * "point" for level i+1.
     */
    public void loadLevelMembers() {
        Request stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/service/get_level_members.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {
                        Log.d("level_data", response);
                        // Closed before parsing, so a parse failure below leaves no spinner, only
                        // the toast.
                        progressDialog.dismiss();
                        try {
                            JSONArray array = new JSONArray(response);

                            // Indexes 0 to 5 fill levels 1 to 6. A reply with fewer entries leaves
                            // the remaining rows as they were, and entries past the sixth only add
                            // to totalPoints.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONArray(i).getJSONObject(0);

                                // Splitting "" yields one empty element, not zero, which is why
                                // the empty string is tested separately below. For example
                                // "12,15,20" counts 3 members and "" counts 0.
                                String[] membersID = object.getString("members").split(",");
                                if (i == 0) {
                                    if (object.getString("members").equals("")) {
                                        level1Members.setText("0");
                                    } else {
                                        level1Members.setText("" + membersID.length);
                                    }

                                    // Points are shown as dollars divided by 1000 to three places;
                                    // for example 2500 points gives "$2.500".
                                    level1Earning.setText("$" + String.format("%.3f", object.getDouble("point") / 1000.0));
                                } else if (i == 1) {
                                    if (object.getString("members").equals("")) {
                                        level2Members.setText("0");
                                    } else {
                                        level2Members.setText("" + membersID.length);
                                    }

                                    level2Earning.setText("$" + String.format("%.3f", object.getDouble("point")/1000.0));
                                } else if (i == 2) {
                                    if (object.getString("members").equals("")) {
                                        level3Members.setText("0");
                                    } else {
                                        level3Members.setText("" + membersID.length);
                                    }

                                    level3Earning.setText("$" + String.format("%.3f", object.getDouble("point")/1000.0));
                                } else if (i == 3) {
                                    if (object.getString("members").equals("")) {
                                        level4Members.setText("0");
                                    } else {
                                        level4Members.setText("" + membersID.length);
                                    }

                                    level4Earning.setText("$" + String.format("%.3f", object.getDouble("point")/1000.0));
                                } else if (i == 4) {
                                    if (object.getString("members").equals("")) {
                                        level5Members.setText("0");
                                    } else {
                                        level5Members.setText("" + membersID.length);
                                    }

                                    level5Earning.setText("$" + String.format("%.3f", object.getDouble("point")/1000.0));
                                } else if (i == 5) {
                                    if (object.getString("members").equals("")) {
                                        level6Members.setText("0");
                                    } else {
                                        level6Members.setText("" + membersID.length);
                                    }

                                    level6Earning.setText("$" + String.format("%.3f", object.getDouble("point")/1000.0));
                                }
                                // The undivided points are summed, so two levels of 2500 and 500
                                // give 3000.0, not 3.0.
                                totalPoints += object.getDouble("point");
                                Log.d("level_array", object.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MyNetworkActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(MyNetworkActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> d() {
                Map<String, String> data = new HashMap<>();

                // Sends "" as the id when no "userID" has been stored, for example before any
                // successful login.
                data.put("id", prefs.getString("userID", ""));

                return data;
            }
        };

        RequestQueue queue = v.b(this);
        // The request's retry object is replaced with one whose a() and b() both return 50000 and
        // whose a(VolleyError) rethrows each error.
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
