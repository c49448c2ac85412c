package app.util;

import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;

/**
 * Small builders the screens share: an ad request, strings built from parts, and the check that
 * a field holds a given text.
 */
public class Builders {

    public static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder(s);
    }

    public static boolean textEquals(EditText field, String s) {
        return field.getText().toString().equals(s);
    }
}
