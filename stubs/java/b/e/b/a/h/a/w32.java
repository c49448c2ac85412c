// Stand-in for the ads SDK's entry point to rewarded video (shrunk b.e.b.a.h.a.w32):
// w32.a().a(context) gives a rewarded video ad for that context.
package b.e.b.a.h.a;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class w32 {

    public static final w32 instance = new w32();

    public static w32 a() {
        return instance;
    }

    public RewardedVideoAd a(Context context) {
        return new bf(context);
    }
}
