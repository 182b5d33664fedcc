// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the AdMob adapter whose
// class names the extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
