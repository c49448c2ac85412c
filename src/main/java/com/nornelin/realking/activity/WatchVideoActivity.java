package com.nornelin.realking.activity;

import com.nornelin.realking.R;

/**
 * Tells about watching videos for points.
 */
public class WatchVideoActivity extends DrawerScreenActivity {

    /**
     * Only the layout differs from the other drawer screens.
     */
    public WatchVideoActivity() {
        super(R.layout.activity_watch_video);
    }
}
