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
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptchaSolveActivity extends AppCompatActivity {
    public h adInterstitial;
    public AdView adView;
    public boolean adLoaded;
    public TextView captchaText,balanceText,todayText,totalText,backButton;
    public EditText captchaInput;
    public Button submitButton, generateButton;
    public String currentCaptcha = "";
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_solve);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));

        captchaText = (TextView)findViewById(R.id.captcha);
        captchaInput = (EditText)findViewById(R.id.enter);
        submitButton = (Button)findViewById(R.id.submit);
        generateButton = (Button)findViewById(R.id.generate);
        backButton = (TextView)findViewById(R.id.back);
        todayText = (TextView)findViewById(R.id.today);
        totalText = (TextView)findViewById(R.id.total);
        balanceText = (TextView)findViewById(R.id.balance);
        prefs = getSharedPreferences("com.example.app", Context.MODE_PRIVATE);
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading data");
        progressDialog.show();
        loadProfile();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adInterstitial = new h(this);
        adInterstitial.a("ca-app-pub-0000000000000000/0000000000");
        // load the interstitial ad
        adInterstitial.a_5.a(Builders.newAdRequest().a);
        adInterstitial.a(new AdListener() {
            @Override
            public void l() {
                adLoaded=true;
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
            public void a() {
                // reload the next ad, then reward if the flag was set
                adInterstitial.a_5.a(Builders.newAdRequest().a);
                if(adLoaded){
                    adLoaded=false;
                    submitReward();
                }
            }
        });
        currentCaptcha = generateCaptcha();
        captchaText.setText(currentCaptcha);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = captchaInput.getText().toString();
                if(inputString.equals(currentCaptcha)){
                    if(adInterstitial.a()) {
                        adInterstitial.a_5.c();
                        currentCaptcha = generateCaptcha();
                        captchaText.setText(currentCaptcha);
                        captchaInput.setText("");
                        Toast.makeText(CaptchaSolveActivity.this, "Please click on the ad to get reward", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(CaptchaSolveActivity.this, "Please wait a few seconds", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(CaptchaSolveActivity.this, "Enter the captcha correctly", Toast.LENGTH_SHORT).show();
                }
            }
        });
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCaptcha = generateCaptcha();
                captchaText.setText(currentCaptcha);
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
    }



    public void loadTodayWatch(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        final String strDate = dateFormat.format(date);
        Request volleyRequest=new StringRequest(Request.Method.POST, "https://earnapp.example/api/today_captcha_solve.php", new Response.Listener<String>() {
            @Override
            public void a(String response) {
                Log.d("today_income", response);
                progressDialog.dismiss();
                try{
                    JSONArray arr = new JSONArray(response);
                    todayText.setText("Today watch: "+arr.length());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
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
        RequestQueue volleyQueue= v.b(CaptchaSolveActivity.this);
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
                try{
                    JSONArray arr = new JSONArray(response);
                    JSONObject user = arr.getJSONObject(0);
                    Log.d("profile_object", user.toString());
                    totalText.setText("Total watch: "+user.getString("captcha_count"));
                    double dCount = user.getDouble("captcha_count");
                    double value = 0.83;
                    double total = (dCount*value)/1000;
                    balanceText.setText("Total balance: "+String.format("%.3f",total));
                }catch (Exception e){
                    progressDialog.dismiss();
                    Toast.makeText(CaptchaSolveActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
                loadTodayWatch();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(CaptchaSolveActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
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
        RequestQueue volleyQueue= v.b(CaptchaSolveActivity.this);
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

    public void submitReward(){

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        final String strDate = dateFormat.format(date);
        Request volleyRequest=new StringRequest(Request.Method.POST, "https://earnapp.example/api/captcha_solve.php", new Response.Listener<String>() {
            @Override
            public void a(String response) {
                Log.d("update_reward", response);
                Toast.makeText(CaptchaSolveActivity.this, "You are rewarded", Toast.LENGTH_SHORT).show();
                loadProfile();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        Log.d("reward_error", String.valueOf(error.getMessage()));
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
        RequestQueue volleyQueue= v.b(CaptchaSolveActivity.this);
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

    public static String generateCaptcha(){

        char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        Random rand = new Random();
        char[] text = new char[6];
        for(int i=0;i<text.length;i++){
            text[i] = chars[rand.nextInt(chars.length)];
        }
        String captcha = new String(text);
        return captcha;
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CaptchaSolveActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
