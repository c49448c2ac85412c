// Stand-in for the ads SDK's rewarded video ad type. The app calls everything through its one
// implementation, b.e.b.a.h.a.bf, so the type itself has no members.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
