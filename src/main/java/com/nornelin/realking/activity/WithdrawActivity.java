package com.nornelin.realking.activity;

import com.nornelin.realking.R;

/**
 * Tells how earnings are withdrawn.
 */
public class WithdrawActivity extends DrawerScreenActivity {

    /**
     * Only the layout differs from the other drawer screens.
     */
    public WithdrawActivity() {
        super(R.layout.activity_withdraw);
    }
}
