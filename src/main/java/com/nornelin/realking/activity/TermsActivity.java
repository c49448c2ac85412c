/*
 * Shows the terms text with a banner ad and routes back to whichever screen opened it:
 * RegisterActivity when the launching intent carried from=register, HomeActivity otherwise. The
 * on-screen back label and the system back key both go through onBackPressed, so the routing lives
 * in one place.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.Builders;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

public class TermsActivity extends AppCompatActivity {

    public TextView backButton;
    /**
     * Stays empty when the intent has no extras, which routes back to HomeActivity.
     */
    public String source = "";
    public AdView adView;

    @Override
    public void onBackPressed() {
        Intent intent;

        if (source.equals("register")) {
            intent = new Intent(TermsActivity.this, RegisterActivity.class);
        } else {
            intent = new Intent(TermsActivity.this, HomeActivity.class);
        }

        // CLEAR_TOP removes activities above an existing instance of the target in the task rather
        // than stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Closes the terms screen whichever target was chosen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            source = extras.getString("from");
        }

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        adView.a(Builders.newAdRequest());
        // Every override is empty, so ad events do not change this screen.
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {}

            @Override
            public void a(int errorCode) {}

            @Override
            public void c() {}

            @Override
            public void d() {}

            @Override
            public void e() {}

            @Override
            public void l() {}
        });
    }
}
