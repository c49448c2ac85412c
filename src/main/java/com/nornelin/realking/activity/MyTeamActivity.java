/*
 * Shows the user's team members for a chosen level, one to six, in a vertical list. Picking a
 * spinner entry clears the list and calls loadLevel, whose reply carries a comma-separated string
 * of member ids. Each id then gets its own addMember request, and each profile reply is appended
 * to the members list that the adapter also holds. Replies tagged with a level other than the one
 * now selected are dropped, so the list only gains members of the current level. The progress
 * dialog opens on each selection and closes on the first matching profile reply or when loading
 * fails, and back returns to the home screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TeamListAdapter;
import app.model.Team;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public class MyTeamActivity extends AppCompatActivity {

    public TextView backButton;
    public Spinner levelSpinner;

    public RecyclerView recyclerView;
    /**
     * Backing list passed to memberAdapter by reference, so every change here must be followed by
     * an adapter notification. It is cleared on each selection and appended to by addMember.
     */
    public ArrayList<Team> members;
    public TeamListAdapter memberAdapter;

    /**
     * Private preferences whose userID entry is sent as pid by loadLevel; an empty string is sent
     * when nothing is stored.
     */
    public SharedPreferences prefs;
    /**
     * Shared by both request methods: opened on each selection, closed by the first accepted
     * profile reply or by any failure path.
     */
    public ProgressDialog progressDialog;

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        // The translucent flag is cleared and system bar backgrounds are enabled so that the
        // status bar colour set next takes effect.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        backButton = findViewById(R.id.back);
        levelSpinner = findViewById(R.id.spinner);
        recyclerView = findViewById(R.id.recycle);
        // Vertical and not reversed, so index 0 of members is drawn at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        members = new ArrayList<Team>();
        prefs = getSharedPreferences("com.example.app", MODE_PRIVATE);

        // The adapter reads the same members instance, which is why later code mutates that list
        // rather than replacing it.
        memberAdapter = new TeamListAdapter(this,members);
        recyclerView.setAdapter(memberAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading data");

        // Spinner position i stands for level i+1, so these six labels must stay in level order.
        String[] items = new String[]{"Level 1","Level 2","Level 3","Level 4","Level 5","Level 6"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(adapter);
        // Level 1 starts out selected, so the listener's first call loads level 1 without any user
        // action.
        levelSpinner.setSelection(0);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                progressDialog.show();
                // The list is emptied and the whole adapter refreshed before the new request, so
                // rows from the previous level disappear at once.
                members.clear();
                memberAdapter.notifyDataSetChanged();
                // For example, picking "Level 3" gives position 2, so loadLevel receives the
                // string "3".
                int level = i+1;
                loadLevel(""+level);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        adView = findViewById(R.id.adView);

        // All six ad callbacks below are left empty, so ad events change nothing on this screen.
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

    // Loads the member ids of the chosen level and then each member's profile
    public void loadLevel(final String level){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.example/service/get_level_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {

                        Log.d("member_data", response);

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // This local String shadows the members field inside the listener; the
                            // list itself is untouched here.
                            String members = jsonObject.getString("members");
                            // A reply object with members "12,34,56" yields three ids and three
                            // addMember calls, each tagged with the same level. An empty string
                            // still yields one element, the empty id.
                            String[] memberIds = members.split(",");
                            for (int i = 0; i< memberIds.length;i++){
                                String id = memberIds[i];
                                addMember(id, level);
                            }

                        } catch (Exception e) {
                            // A malformed level reply closes the dialog here, since this path
                            // never reaches a profile reply that would close it.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        // Network failure closes the dialog and asks the user to retry; the list
                        // stays empty for this level.
                        progressDialog.dismiss();
                        Toast.makeText(MyTeamActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<String, String>();
                // id carries the level number as text, pid the stored user id.
                params.put("id", level);
                params.put("pid",prefs.getString("userID",""));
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

    /**
     * Fetches one member's profile by id. The level argument is not sent; it only tags the request
     * so the reply can be checked against the spinner when it arrives.
     */
    public void addMember(final String id, final String level){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.example/service/get_profile_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {

                        Log.d("profile_data", response);
                        // an answer for a level no longer chosen
                        if (!level.equals("" + (levelSpinner.getSelectedItemPosition() + 1))) {
                            // For example, a request tagged "3" answering after the user moved to
                            // position 4 compares "3" with "5" and is discarded, leaving both the
                            // list and the dialog as they are.
                            return;
                        }

                        // The first accepted reply closes the dialog while the remaining members
                        // keep arriving behind it.
                        progressDialog.dismiss();

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Fields are passed in the order id, name, number, country, image URL.
                            // The image URL is the media prefix joined with user_image. A missing
                            // key throws and that member is skipped.
                            members.add(new Team(
                                    jsonObject.getString("user_id"),
                                    jsonObject.getString("user_name"),
                                    jsonObject.getString("user_number"),
                                    jsonObject.getString("user_country"),
                                    "https://media.example/service/user_image"+ jsonObject.getString("user_image")));
                            // Only the new last row is announced; for example, the third member
                            // added is inserted at position 2.
                            memberAdapter.notifyItemInserted(members.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        // Each failing profile request shows its own toast, so several failures in
                        // one level give several toasts.
                        progressDialog.dismiss();
                        Toast.makeText(MyTeamActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the member id is sent; the level plays no part in this request.
                params.put("id",id);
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
        // Returns to the home screen, clearing any activities above it in the task, and then
        // finishes this screen instead of popping back.
        startActivity(new Intent(this,HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
