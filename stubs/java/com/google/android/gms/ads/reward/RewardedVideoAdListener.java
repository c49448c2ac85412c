// Stand-in for the ads SDK's rewarded video listener, under the names the app overrides:
// m() loaded, n() opened, G() started, a(ye) rewarded, F() left the application, E() closed,
// H() completed, onRewardedVideoAdFailedToLoad(int) failed. bf calls loaded, opened and started;
// the reward, completion, leaving and closing come from the person, so a run calls them.
package com.google.android.gms.ads.reward;

import b.e.b.a.h.a.ye;

public interface RewardedVideoAdListener {

    void m();

    void n();

    void a(ye rewardItem);

    void G();

    void F();

    void E();

    void H();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
