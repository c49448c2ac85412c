/*
 * Shows a screen with three actions: a back control that returns to HomeActivity, a captcha tile
 * that opens CaptchaSolveActivity, and a video tile that plays a rewarded video ad. onCreate
 * creates the rewarded ad and requests it. The ad's listener requests the next video from one of
 * its callbacks. The pause, resume and destroy overrides pass this activity to the rewarded ad
 * object. A banner AdView gets a single load request.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import b.e.b.a.h.a.bf;
import b.e.b.a.h.a.w32;
import b.e.b.a.h.a.ye;

import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

public class EarnMoreActivity extends AppCompatActivity {

    public TextView backButton;
    public RelativeLayout videoButton,captchaButton;

    public  AdView adView;

    public RewardedVideoAd rewardedVideoAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_more);

        // Clearing the translucent flag and adding the system-bar-backgrounds flag is required
        // before setStatusBarColor has any visible effect.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));



        backButton = findViewById(R.id.back);
        captchaButton = findViewById(R.id.captcha);
        videoButton = findViewById(R.id.video);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent captchaIntent = new Intent(EarnMoreActivity.this,CaptchaSolveActivity.class);
                EarnMoreActivity.this.startActivity(captchaIntent);
            }
        });

        // The handler reads rewardedVideoAd only when tapped, and by then onCreate has assigned it
        // below.
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is shown only when this first call returns true. Otherwise the user
                // gets a toast and has to tap again, because nothing here retries the show.
                if(((bf) rewardedVideoAd).a()){
                    ((bf) rewardedVideoAd).b();
                }
                else {
                    Toast.makeText(EarnMoreActivity.this,"Video not loaded yet. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each call on the ad goes through a cast to bf, so the object returned here has to be of
        // that type, or every later call throws ClassCastException.
        rewardedVideoAd = w32.a().a(EarnMoreActivity.this);
        ((bf) rewardedVideoAd).a("ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build());
        ((bf) rewardedVideoAd).a(new RewardedVideoAdListener() {
            @Override
            public void m() {

            }

            @Override
            public void n() {

            }

            @Override
            public void a(ye rewardItem) {

            }

            @Override
            public void G() {

            }

            @Override
            public void F() {

            }

            @Override
            public void E() {
                // load the next video as soon as the current one is done
                ((bf) rewardedVideoAd).a("ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build());
            }

            @Override
            public void H() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }
        });

        // The banner is requested once and is never reloaded. Every callback in its listener is
        // empty, so load results do not change this screen.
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
     * Back does not pop the stack. It starts HomeActivity with CLEAR_TOP and NEW_TASK, which
     * removes any activities above an existing HomeActivity in the task. It then finishes this
     * screen so it is not left behind.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(EarnMoreActivity.this,HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        EarnMoreActivity.this.startActivity(homeIntent);
        EarnMoreActivity.this.finish();
    }

    /**
     * The ad is notified before super.onPause runs.
     */
    @Override
    public void onPause() {
        ((bf) rewardedVideoAd).b(EarnMoreActivity.this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ((bf) rewardedVideoAd).c(EarnMoreActivity.this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ((bf) rewardedVideoAd).a(EarnMoreActivity.this);
        super.onDestroy();
    }
}
