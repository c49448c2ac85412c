package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import a.b.k.v;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {
    public TextView backButton;
    public AdView adView;
    public TextView totalReferralText,totalVideoText,totalCaptchaText,totalNewsText,totalTotalText
            ,totalBlogText,totalSurveyText,totalEarnMoreText,totalSocialText,totalShoppingText;
    public TextView todayReferralText,todayVideoText,todayCaptchaText,todayNewsText,todayTotalText
            ,todayBlogText,todaySurveyText,todayEarnMoreText,todaySocialText,todayShoppingText;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));

        backButton = (TextView)findViewById(R.id.back);
        totalReferralText = (TextView)findViewById(R.id.total_referral);
        totalCaptchaText = (TextView)findViewById(R.id.total_captcha);
        totalNewsText = (TextView)findViewById(R.id.total_news);
        totalVideoText = (TextView)findViewById(R.id.total_video);
        totalTotalText = (TextView)findViewById(R.id.total_total);
        totalBlogText = (TextView)findViewById(R.id.total_blog);
        totalSurveyText = (TextView)findViewById(R.id.total_survey);
        totalEarnMoreText = (TextView)findViewById(R.id.total_earn_more);
        totalSocialText = (TextView)findViewById(R.id.total_social);
        totalShoppingText = (TextView)findViewById(R.id.total_shopping);

        todayReferralText = (TextView)findViewById(R.id.today_referral);
        todayCaptchaText = (TextView)findViewById(R.id.today_captcha);
        todayNewsText = (TextView)findViewById(R.id.today_news);
        todayTotalText = (TextView)findViewById(R.id.today_total);
        todayVideoText = (TextView)findViewById(R.id.today_video);
        todayBlogText = (TextView)findViewById(R.id.today_blog);
        todaySurveyText = (TextView)findViewById(R.id.today_survey);
        todayEarnMoreText = (TextView)findViewById(R.id.today_earn_more);
        todaySocialText = (TextView)findViewById(R.id.today_social);
        todayShoppingText = (TextView)findViewById(R.id.today_shopping);

        prefs = getSharedPreferences("com.example.app", Context.MODE_PRIVATE);
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading profile data");
        progressDialog.show();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adView=(AdView)findViewById(R.id.adView);
        adView.a(Builders.newAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void l() {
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
            public void a() {
            }
        });
        loadProfile();

    }

    public void loadTodayIncome(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        final String strDate = dateFormat.format(date);

        Request volleyRequest=new StringRequest(Request.Method.POST, "https://earnapp.example/api/get_today_income.php", new Response.Listener<String>() {
            @Override
            public void a(String response) {
                Log.d("today_income", response);
                progressDialog.dismiss();
                try{
                    JSONArray arr = new JSONArray(response);
                    JSONObject user = arr.getJSONObject(0);
                    Log.d("profile_object", user.toString());
                    if(!user.getString("sum(refer)").equals("null")) {
                        double points = user.getDouble("sum(refer)") / 1000;
                        todayReferralText.setText("$" + String.format("%.3f", points));
                    }else{
                        todayReferralText.setText("$0.000");
                    }
                    if(!user.getString("sum(video_watch)").equals("null")) {
                        double points = user.getDouble("sum(video_watch)") / 1000;
                        todayVideoText.setText("$" + String.format("%.3f", points));
                    }else{
                        todayVideoText.setText("$0.000");
                    }
                    if(!user.getString("sum(captcha_solve)").equals("null")) {
                        double points = user.getDouble("sum(captcha_solve)") / 1000;
                        todayCaptchaText.setText("$" + String.format("%.3f", points));
                    }else{
                        todayCaptchaText.setText("$0.000");
                    }
                    if(!user.getString("sum(news_read)").equals("null")) {
                        double points = user.getDouble("sum(news_read)") / 1000;
                        todayNewsText.setText("$" + String.format("%.3f", points));
                    }else{
                        todayNewsText.setText("$0.000");
                    }
                    if(!user.getString("sum(blog)").equals("null")) {
                        double points = user.getDouble("sum(blog)") / 1000;
                        todayBlogText.setText("$" + String.format("%.3f", points));
                    }else{
                        todayBlogText.setText("$0.000");
                    }
                    if(!user.getString("sum(survey)").equals("null")) {
                        double points = user.getDouble("sum(survey)") / 1000;
                        todaySurveyText.setText("$" + String.format("%.3f", points));
                    }else{
                        todaySurveyText.setText("$0.000");
                    }
                    if(!user.getString("sum(earn)").equals("null")) {
                        double points = user.getDouble("sum(earn)") / 1000;
                        todayEarnMoreText.setText("$" + String.format("%.3f", points));
                    }else{
                        todayEarnMoreText.setText("$0.000");
                    }
                    if(!user.getString("sum(social)").equals("null")) {
                        double points = user.getDouble("sum(social)") / 1000;
                        todaySocialText.setText("$" + String.format("%.3f", points));
                    }else{
                        todaySocialText.setText("$0.000");
                    }
                    if(!user.getString("sum(shopping)").equals("null")) {
                        double points = user.getDouble("sum(shopping)") / 1000;
                        todayShoppingText.setText("$" + String.format("%.3f", points));
                    }else{
                        todayShoppingText.setText("$0.000");
                    }
                    try {
                        double points = user.optDouble("sum(refer)", 0) + user.optDouble("sum(video_watch)", 0) + user.optDouble("sum(captcha_solve)", 0) +
                                user.optDouble("sum(news_read)", 0) + user.optDouble("sum(blog)", 0) + user.optDouble("sum(survey)", 0) +
                                user.optDouble("sum(earn)", 0) + user.optDouble("sum(social)", 0) + user.optDouble("sum(shopping)", 0);
                        points = points / 1000;
                        todayTotalText.setText("$" + String.format("%.3f", points));
                    } catch (Exception e) {
                        todayTotalText.setText("$0.000");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(DashboardActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<>();
                params.put("id",prefs.getString("userID",""));
                params.put("date",strDate);
                return params;
            }
        };
        RequestQueue volleyQueue= v.b(DashboardActivity.this);
        // retry policy
        volleyRequest.m = new RetryPolicy() {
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
        };
        volleyQueue.a(volleyRequest);
    }
    public void loadProfile(){
        Request volleyRequest=new StringRequest(Request.Method.POST, "https://earnapp.example/api/get_profile_data.php", new Response.Listener<String>() {
            @Override
            public void a(String response) {
                Log.d("profile_data", response);
                loadTodayIncome();
                try{
                    JSONArray arr = new JSONArray(response);
                    JSONObject user = arr.getJSONObject(0);
                    Log.d("profile_object", user.toString());
                    DecimalFormat df = new DecimalFormat("#.###");
                    double points = user.getDouble("refer_point")/1000;
                    totalReferralText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("video_watch_point")/1000;
                    totalVideoText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("captcha_solve_point")/1000;
                    totalCaptchaText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("news_read_point")/1000;
                    totalNewsText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("blog_point")/1000;
                    totalBlogText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("survey_point")/1000;
                    totalSurveyText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("earn_more_point")/1000;
                    totalEarnMoreText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("social_media_point")/1000;
                    totalSocialText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("shopping_point")/1000;
                    totalShoppingText.setText("$"+String.format("%.3f", points));
                    points = user.getDouble("refer_point") + user.getDouble("video_watch_point") + user.getDouble("captcha_solve_point") +
                    user.getDouble("news_read_point") + user.getDouble("blog_point") + user.getDouble("survey_point") +
                            user.getDouble("earn_more_point") + user.getDouble("social_media_point") + user.getDouble("shopping_point");
                    points = points/1000;
                    totalTotalText.setText("$"+String.format("%.3f", points));
                }catch (Exception e){
                    progressDialog.dismiss();
                    Toast.makeText(DashboardActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(DashboardActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<>();
                params.put("id",prefs.getString("userID",""));
                return params;
            }
        };
        RequestQueue volleyQueue= v.b(DashboardActivity.this);
        // retry policy
        volleyRequest.m = new RetryPolicy() {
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
        };
        volleyQueue.a(volleyRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DashboardActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
