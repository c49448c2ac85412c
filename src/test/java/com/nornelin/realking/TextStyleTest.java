/*
 * Checks default typefaces on the Main screen: the login button and the title view are bold, and
 * an ATextView built in code with no attributes is normal.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.widget.TextView;

import com.app.infideap.stylishwidget.view.ATextView;
import com.nornelin.realking.activity.MainActivity;

import org.junit.Test;

public class TextStyleTest extends ScreenTest {

    @Test
    public void buttonsDefaultToBoldAndTextViewsToNormal() {
        MainActivity main = start(MainActivity.class);
        assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.login)).getTypeface().getStyle());
        assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.title)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, new ATextView(main).getTypeface().getStyle());
    }
}
