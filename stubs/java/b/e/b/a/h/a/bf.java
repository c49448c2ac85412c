// Stand-in for the ads SDK's rewarded video ad (shrunk b.e.b.a.h.a.bf): a(unitId, request) loads
// one and posts "loaded" (m()) to the listener on the main looper; a() tells whether one is
// loaded; b() shows a loaded one (used up) and posts "opened" (n()) and "started" (G()). Reward
// and close come from the person, so a run calls them on getRewardedVideoAdListener().
package b.e.b.a.h.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class bf implements RewardedVideoAd {

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public RewardedVideoAdListener listener;
    public String adUnitId;
    public boolean loaded;

    public bf(Context context) {
        this.context = context;
    }

    /** Loads a video for the ad unit. */
    public void a(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        // Always loads; the SDK can instead fail and call onRewardedVideoAdFailedToLoad, which
        // this never does.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.m();
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    /** Whether a video is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded video. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.n();
                    listener.G();
                }
            }
        });
    }

    /** Pauses with the activity; nothing plays here, so nothing to pause. */
    public void b(Context context) {
    }

    /** Resumes with the activity; nothing to resume. */
    public void c(Context context) {
    }

    /** Destroys the ad: no more callbacks. */
    public void a(Context context) {
        listener = null;
        loaded = false;
    }
}
