package com.nornelin.realking.activity;

import com.nornelin.realking.R;

/**
 * Tells about the service and how to reach support.
 */
public class ServiceActivity extends DrawerScreenActivity {

    /**
     * Only the layout differs from the other drawer screens.
     */
    public ServiceActivity() {
        super(R.layout.activity_service);
    }
}
