package backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelin.realking.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command's glue, not a test: `mvn -B test -Dtest=Launcher [-Duser=ID]`. Starts
 * BackendServer, saves userID=ID where the app keeps it when -Duser is given, launches
 * SplashActivity as Android would, runs the main looper until the splash screen moves on, starts
 * the screen it asked for, waits for that screen's answers, then prints the screen's class and its
 * visible texts and writes its picture to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE)
                    .edit().putString("userID", user).commit();
        }

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity splashShadow = Shadows.shadowOf(splash);
        if (!Wait.until(() -> splashShadow.peekNextStartedActivity() != null, 60000)) {
            throw new AssertionError("SplashActivity did not move on within 60 s");
        }
        Intent next = splashShadow.getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        Wait.settle(1500, 60000);

        View decor = screen.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }

        StringBuilder out = new StringBuilder();
        out.append("\n=== Screen reached: ").append(type.getName()).append('\n');
        texts(decor, out);
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        File png = new File(dir, type.getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.append("=== Screenshot: ").append(png.getPath()).append('\n');
        System.out.println(out);
    }

    /** Appends the text of every visible TextView (Buttons included) under view, one a line. */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append("  ").append(text.toString().replace("\n", " / ")).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
