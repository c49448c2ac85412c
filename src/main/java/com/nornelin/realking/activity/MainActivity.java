/*
 * Entry screen for a visitor without a session. After colouring the status bar it wires two
 * buttons, one starting LoginActivity and one starting RegisterActivity, and does nothing else
 * itself.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nornelin.realking.R;

/**
 * The screen for a visitor who is not logged in: opens login or registration.
 */
public class MainActivity extends AppCompatActivity {

    public Button loginButton, registerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These are the same status-bar steps as on the drawer screens: translucency is cleared
        // and bar backgrounds enabled before the colour can apply.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so back from the login screen returns here.
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });

        // Follows the same pattern as the login button; only the target differs.
        registerButton = (Button) findViewById(R.id.register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RegisterActivity.class));
            }
        });
    }
}
