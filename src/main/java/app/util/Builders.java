package app.util;

import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;

import com.google.android.gms.ads.AdRequest;

/**
 * Small builders the screens share: an ad request, strings built from parts, the check that a
 * field holds a given text, and the byte count of a stream.
 */
public class Builders {

    /**
     * Builds a fresh request on every call, so each banner asks for its own ad.
     */
    public static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder(s);
    }

    /**
     * Exact, case-sensitive match against the whole text of the field.
     */
    public static boolean textEquals(EditText field, String s) {
        return field.getText().toString().equals(s);
    }

    /** Reads the stream to its end and returns how many bytes it held. */
    public static long byteCount(InputStream in) throws IOException {
        long count = 0;
        byte[] buffer = new byte[8192];
        // The stream is neither closed nor reset here. The caller owns it and gets it back at its
        // end.
        for (int n; (n = in.read(buffer)) != -1; ) {
            count += n;
        }
        return count;
    }
}
