// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): an interstitial that loads
// at once, shows nothing and reports itself dismissed at once.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads it. */
    public void a() {
        loaded = true;
        if (listener != null) listener.a(this);
    }

    /** Destroys it. */
    public void b() {
        loaded = false;
    }

    /** Whether it is loaded. */
    public boolean c() {
        return loaded;
    }

    /** Shows it: nothing shows, and it is dismissed at once. */
    public void d() {
        loaded = false;
        if (listener != null) listener.e(this);
    }
}
