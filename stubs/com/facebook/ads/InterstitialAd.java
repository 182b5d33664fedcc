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

    public void loadAd() {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public void destroy() {
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows it: nothing shows, and it is dismissed at once. */
    public void show() {
        loaded = false;
        // No onInterstitialDisplayed comes first here, unlike the SDK, which reports display
        // before dismissal.
        if (listener != null) listener.onInterstitialDismissed(this);
    }
}
