// Stand-in for the ads SDK's ad request: what a banner, interstitial or rewarded video is asked to
// load with. It carries no targeting; `a` is the request in the form the interstitial loads.
package com.google.android.gms.ads;

public class AdRequest {

    /** The request as b.e.b.a.a.h's loader takes it. */
    public final Object a = this;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
