// Stand-in for the ads SDK's interstitial ad (shrunk b.e.b.a.a.h): a_5.a(request) loads it and
// posts "loaded" to the listener on the main looper; a() tells whether one is loaded; a_5.c()
// shows a loaded one (used up) and posts "opened". Clicks and closes come from the person, so a
// run calls them on getAdListener().
package b.e.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class h {

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Loader a_5 = new Loader();
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded;

    public h(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    /** Sets the listener. */
    public void a(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Loads and shows the ad. */
    public class Loader {

        /** Loads an ad for the request. */
        public void a(Object request) {
            // Always loads, even with no ad unit id set; the SDK can instead fail and call
            // onAdFailedToLoad.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loaded = true;
                    if (adListener != null) {
                        adListener.e();
                        adListener.onAdLoaded();
                    }
                }
            });
        }

        /** Shows the loaded ad. */
        public void c() {
            if (!loaded) {
                return;
            }
            loaded = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.d();
                        adListener.onAdOpened();
                    }
                }
            });
        }
    }
}
