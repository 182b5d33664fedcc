// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the banner view.
package com.google.android.gms.ads;

public class f_2 {
    /** Resume. */
    public void a() {
    }

    /** Pause. */
    public void b() {
    }

    /** Destroy. */
    public void c() {
    }
}
