// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): the banner view.
package com.facebook.ads;

public class AdView {
    /**
     * A no-op here, and AdView is not a View, unlike the SDK's banner.
     */
    public void destroy() {
    }
}
