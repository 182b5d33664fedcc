// Stand-in for the StartApp SDK (an ad service, not rebuilt): the banner view.
package com.startapp.android.publish.ads.banner;

/**
 * Not a view here, unlike the StartApp SDK's Banner, which is one.
 */
public class Banner {
}
