// Stand-in for the StartApp SDK (an ad service, not rebuilt): an interstitial that loads at
// once, shows nothing and reports itself hidden at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {AUTOMATIC}

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableAutoInterstitial() {
    }

    public static void enableAutoInterstitial() {
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        ready = true;
        listener.onReceiveAd(this);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls adHidden without adDisplayed, which the SDK calls first when the ad shows.
     */
    public void showAd(AdDisplayListener listener) {
        ready = false;
        listener.adHidden(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
