// Stand-in for the ads SDK's ad listener: every callback empty, both under the real names and
// under the shrunk ones the app also overrides. The stand-in ads call both names of an event;
// clicks and closes come from the person, so a run calls them on the listener the app set.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    /** Closed. */
    public void a() {
    }

    /** Failed to load. */
    public void a(int errorCode) {
    }

    /** Left the application. */
    public void c() {
    }

    /** Opened. */
    public void d() {
    }

    /** Loaded. */
    public void e() {
    }

    /** Clicked. */
    public void l() {
    }
}
