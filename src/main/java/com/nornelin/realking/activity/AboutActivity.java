/*
 * Drawer screen showing the about layout; all its behaviour comes from DrawerScreenActivity.
 */
package com.nornelin.realking.activity;

import com.nornelin.realking.R;

/**
 * Tells about the app.
 */
public class AboutActivity extends DrawerScreenActivity {

    public AboutActivity() {
        super(R.layout.activity_about);
    }
}
