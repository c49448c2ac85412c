/*
 * Base for the simple screens reached from the home drawer: a subclass hands its layout id to the
 * constructor, and onCreate shows that layout, colours the status bar, wires the back view and
 * loads a banner ad. Both the system back key and the layout's back view run onBackPressed, which
 * starts HomeActivity and finishes this screen.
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

import com.google.android.gms.ads.AdView;
import com.nornelin.realking.R;

/**
 * A plain screen opened from HomeActivity's drawer: its layout's title and text, with a banner;
 * back returns to HomeActivity.
 */
public abstract class DrawerScreenActivity extends AppCompatActivity {

    /**
     * Set once by the subclass constructor, before onCreate uses it. The layout must contain views
     * with ids back and adView, since onCreate casts and uses both.
     */
    public final int layout;
    public TextView backButton;
    public AdView adView;

    protected DrawerScreenActivity(int layout) {
        this.layout = layout;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DrawerScreenActivity.this, HomeActivity.class);
        // CLEAR_TOP drops anything stacked above an existing HomeActivity, so going back and forth
        // does not pile up copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        Window window = this.getWindow();
        // Translucency must be cleared and bar backgrounds enabled for setStatusBarColor to take
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(Builders.newAdRequest());
    }
}
