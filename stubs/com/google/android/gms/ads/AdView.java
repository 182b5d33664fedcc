// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the banner view.
package com.google.android.gms.ads;

/**
 * Not a view here, unlike the SDK's AdView, which is one.
 */
public class AdView {
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
