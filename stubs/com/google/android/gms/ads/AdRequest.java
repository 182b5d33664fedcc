// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad request and its builder.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** Adds a mediation adapter's extras. */
        public Builder a(Class<?> adapter, Bundle extras) {
            return this;
        }

        /** Adds a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
