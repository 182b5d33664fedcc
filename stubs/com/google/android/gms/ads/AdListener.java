// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the interstitial's listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Ad loaded. */
    public void a() {
    }

    /** Ad opened. */
    public void b() {
    }

    /** Ad closed. */
    public void c() {
    }

    /** User left the app. */
    public void d() {
    }
}
