// Stand-in for the stylish-widget library's style helper (shrunk b.b.a.a.a.a_2): f.a(view, style)
// applies a text style (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC) to a TextView.
package b.b.a.a.a;

import android.graphics.Typeface;
import android.widget.TextView;

public class a_2 {

    public static final a_2 f = new a_2();

    public void a(TextView view, int style) {
        view.setTypeface(Typeface.create(view.getTypeface(), style), style);
    }
}
