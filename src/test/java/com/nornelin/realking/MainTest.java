/*
 * Checks that the two buttons on the entry screen start LoginActivity and RegisterActivity.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;

import com.nornelin.realking.activity.LoginActivity;
import com.nornelin.realking.activity.MainActivity;
import com.nornelin.realking.activity.RegisterActivity;

import org.junit.Test;

public class MainTest extends ScreenTest {

    @Test
    public void buttonsOpenLoginAndRegister() {
        MainActivity main = start(MainActivity.class);
        // The buttons are found by id rather than through the activity's fields, so the layout ids
        // themselves are covered.
        main.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
