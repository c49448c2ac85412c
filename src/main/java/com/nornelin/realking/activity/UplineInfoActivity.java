/*
 * Shows one member's profile and up to six levels of upline members, fetched from two web
 * endpoints using the "sponsor" value passed in the launching intent. onCreate binds every view,
 * wires the back and helpline buttons, then starts loadProfile and loadUplineInfo. Each of those
 * posts the id with Volley and runs on its own; their responses arrive on the main thread and
 * write straight into the bound TextViews, so the views must be found before either call. The
 * progress dialog opened in onCreate is closed only by loadProfile's callbacks, and the upline
 * request never touches it. A banner ad is loaded last.
 */
package com.nornelin.realking.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.util.Builders;

import com.android.volley.AuthFailureError;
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
import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UplineInfoActivity extends AppCompatActivity {

    public AdView adView;

    public TextView nameView;
    public TextView sponsorView;
    public TextView numberView;
    public TextView backButton;
    public TextView nidView;
    public TextView helplineButton;
    /**
     * The level fields form three parallel rows of name, id and number: the Nth inner array of the
     * upline response fills the levelN views.
     */
    public TextView level1Name;
    public TextView level2Name;
    public TextView level3Name;
    public TextView level4Name;
    public TextView level5Name;
    public TextView level6Name;
    public TextView level1Number;
    public TextView level2Number;
    public TextView level3Number;
    public TextView level4Number;
    public TextView level5Number;
    public TextView level6Number;
    public TextView level1Id;
    public TextView level2Id;
    public TextView level3Id;
    public TextView level4Id;
    public TextView level5Id;
    public TextView level6Id;
    public ImageView profileImageView;
    /**
     * Opened in onCreate before any request is made, and dismissed by loadProfile's success or
     * error callback.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept in a field because the close icon's listener is created before the dialog exists and
     * reads the dialog only when tapped, after showHelplineDialog has assigned it.
     */
    public AlertDialog helplineDialog;

    /**
     * Posts the id as form field "id" and expects a JSON array whose first object holds user_name,
     * user_id, user_nid, user_number and, optionally, user_image. The dialog is dismissed before
     * parsing, so it closes even if parsing fails. A bad array or a missing key stops the outer
     * try at that point, and any views not yet set keep their previous text.
     */
    public void loadProfile(final String id){
            String url = "https://app-api.example/service/get_profile_data.php";

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("profile_data", response);
                    progressDialog.dismiss();
                    try {
                        JSONArray array = new JSONArray(response);
                        JSONObject object = array.getJSONObject(0);
                        Log.d("profile_object", object.toString());

                        nameView.setText(object.getString("user_name"));
                        sponsorView.setText(object.getString("user_id"));
                        nidView.setText(object.getString("user_nid"));
                        numberView.setText(object.getString("user_number"));
                        // The image is read in its own try, so a missing user_image key falls back
                        // to the ic_person drawable without undoing the four text fields already
                        // set.
                        try {
                            String imageUrl = object.getString("user_image");
                            Glide.with(UplineInfoActivity.this).load(imageUrl).into(profileImageView);
                        }
                        catch (Exception e){
                            profileImageView.setImageResource(R.drawable.ic_person);
                        }
                    }
                    catch (Exception e){
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(UplineInfoActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }) {
                // Volley calls this when it builds the request body and sends the pairs
                // url-encoded. The id is captured from the final parameter.
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", id);

                    return params;
                }
            };

            // A new queue is created on every call, and each such queue starts its own cache and
            // dispatcher threads.
            RequestQueue queue = Volley.newRequestQueue(this);

        // Each attempt may take 50000 ms. Because retry rethrows the error it receives, Volley
        // stops after the first failed attempt and calls the error listener, so the retry count
        // returned here never causes a second attempt.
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
         * Expects a JSON array of six inner arrays, one for each level. An inner array either has
         * a member object with user_name, user_id and user_number in slot 0, or text that contains
         * "null". For example, [[{...}],[null],[{...}],[null],[null],[null]] fills levels 1 and 3
         * only, and the other rows keep their layout text. If fewer than six inner arrays arrive,
         * getJSONArray throws and control jumps to the catch, leaving the later levels unfilled.
         */
        public void loadUplineInfo(final String id) {

            String url = "https://app-api.example/service/get_upline_info.php";

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray uplineInfoArray = new JSONArray(response);

                        // Testing the text first skips an inner array that holds a JSON null, on
                        // which getJSONObject(0) would otherwise throw.
                        if (!uplineInfoArray.getJSONArray(0).toString().contains("null")) {
                            JSONObject level1Object = uplineInfoArray.getJSONArray(0).getJSONObject(0);
                            level1Name.setText(level1Object.getString("user_name"));
                            level1Id.setText(level1Object.getString("user_id"));
                            level1Number.setText(level1Object.getString("user_number"));
                        }

                        if (!uplineInfoArray.getJSONArray(1).toString().contains("null")) {
                            JSONObject level2Object = uplineInfoArray.getJSONArray(1).getJSONObject(0);
                            level2Name.setText(level2Object.getString("user_name"));
                            level2Id.setText(level2Object.getString("user_id"));
                            level2Number.setText(level2Object.getString("user_number"));
                        }

                        if (!uplineInfoArray.getJSONArray(2).toString().contains("null")) {
                            JSONObject level3Object = uplineInfoArray.getJSONArray(2).getJSONObject(0);
                            level3Name.setText(level3Object.getString("user_name"));
                            level3Id.setText(level3Object.getString("user_id"));
                            level3Number.setText(level3Object.getString("user_number"));
                        }

                        if (!uplineInfoArray.getJSONArray(3).toString().contains("null")) {
                            JSONObject level4Object = uplineInfoArray.getJSONArray(3).getJSONObject(0);
                            level4Name.setText(level4Object.getString("user_name"));
                            level4Id.setText(level4Object.getString("user_id"));
                            level4Number.setText(level4Object.getString("user_number"));
                        }

                        if (!uplineInfoArray.getJSONArray(4).toString().contains("null")) {
                            JSONObject level5Object = uplineInfoArray.getJSONArray(4).getJSONObject(0);
                            level5Name.setText(level5Object.getString("user_name"));
                            level5Id.setText(level5Object.getString("user_id"));
                            level5Number.setText(level5Object.getString("user_number"));
                        }

                        if (!uplineInfoArray.getJSONArray(5).toString().contains("null")) {
                            JSONObject level6Object = uplineInfoArray.getJSONArray(5).getJSONObject(0);
                            level6Name.setText(level6Object.getString("user_name"));
                            level6Id.setText(level6Object.getString("user_id"));
                            level6Number.setText(level6Object.getString("user_number"));
                        }

                    } catch (Exception e) {
                        // Only logs the failure. Rows filled before the exception keep their
                        // values.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", id);
                    return params;
                }
            };

            // Uses the same per-call queue and the same 50000 ms, no-retry policy as loadProfile.
            RequestQueue queue = Volley.newRequestQueue(this);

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
         * Inflates custom_helpline_dialog afresh on each tap and replaces the previous
         * helplineDialog reference. The three click handlers are bound to this newly inflated
         * view.
         */
        public void showHelplineDialog(){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_helpline_dialog,null);
            builder.setView(view);

            Button call = (Button) view.findViewById(R.id.call);
            Button whatsapp = (Button) view.findViewById(R.id.whatsapp);
            ImageView close = (ImageView) view.findViewById(R.id.close);

            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"+"+8800000000000"));
                    startActivity(callIntent);
                }
            });

            whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(Intent.ACTION_VIEW);

                    // startActivity throws ActivityNotFoundException when no app can open the
                    // link. The error is then logged and the dialog stays open.
                    try {
                        String url = "https://api.whatsapp.com/send?phone="+ "+8800000000001";
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e){
                        Log.e("whatsapp", "ERROR_OPEN_MESSANGER" + e.toString());
                    }


                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helplineDialog.dismiss();
                }
            });

            // The dialog is created and shown after all the listeners are attached, so
            // helplineDialog is non-null before close can be tapped. setCancelable(true) also lets
            // the back key close it.
            helplineDialog = builder.create();
            helplineDialog.setCancelable(true);
            helplineDialog.show();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_upline_info);

            // setStatusBarColor only takes effect when translucent status is cleared and system
            // bar backgrounds are enabled, so these two flag changes must come first.
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));

            getSharedPreferences("com.example.app", MODE_PRIVATE);


            // Shown before the views are bound. Only loadProfile's callbacks close it.
            progressDialog = new ProgressDialog(UplineInfoActivity.this);
            progressDialog.setTitle("Loading profile data");
            progressDialog.show();

            backButton = (TextView) findViewById(R.id.back);
            nameView = (TextView) findViewById(R.id.name);
            numberView = (TextView) findViewById(R.id.number);
            sponsorView = (TextView) findViewById(R.id.sponsor);
            nidView = (TextView) findViewById(R.id.nid);
            helplineButton = (TextView) findViewById(R.id.helpline);
            profileImageView = (ImageView) findViewById(R.id.profile_image);
            level1Name = (TextView) findViewById(R.id.name1);
            level2Name = (TextView) findViewById(R.id.name2);
            level3Name = (TextView) findViewById(R.id.name3);
            level4Name = (TextView) findViewById(R.id.name4);
            level5Name = (TextView) findViewById(R.id.name5);
            level6Name = (TextView) findViewById(R.id.name6);
            level1Number = (TextView) findViewById(R.id.number1);
            level2Number = (TextView) findViewById(R.id.number2);
            level3Number = (TextView) findViewById(R.id.number3);
            level4Number = (TextView) findViewById(R.id.number4);
            level5Number = (TextView) findViewById(R.id.number5);
            level6Number = (TextView) findViewById(R.id.number6);
            level1Id = (TextView) findViewById(R.id.refer1);
            level2Id = (TextView) findViewById(R.id.refer2);
            level3Id = (TextView) findViewById(R.id.refer3);
            level4Id = (TextView) findViewById(R.id.refer4);
            level5Id = (TextView) findViewById(R.id.refer5);
            level6Id = (TextView) findViewById(R.id.refer6);
            ImageView arrow1 = (ImageView) findViewById(R.id.arrow1);
            ImageView arrow2 = (ImageView) findViewById(R.id.arrow2);
            ImageView arrow3 = (ImageView) findViewById(R.id.arrow3);
            ImageView arrow4 = (ImageView) findViewById(R.id.arrow4);
            ImageView arrow5 = (ImageView) findViewById(R.id.arrow5);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UplineInfoActivity.this.onBackPressed();
                }
            });

            helplineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHelplineDialog();
                }
            });

            // Both loads use the same "sponsor" extra, so the header and the upline rows describe
            // the same id. With no extras, neither request is sent.
            Bundle extras = getIntent().getExtras();

            if(extras != null){
                loadProfile(extras.getString("sponsor"));
                loadUplineInfo(extras.getString("sponsor"));
            }

            // The request comes from Builders.newAdRequest. The listener set afterwards has only
            // empty overrides, so ad events cause no action here.
            adView = (AdView)findViewById(R.id.adView);
            AdRequest adRequest = Builders.newAdRequest();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void a() {
                }

                @Override
                public void a(int errorCode) {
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
    }
