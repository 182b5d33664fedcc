/*
 * Answers yes-or-no questions about the ad networks by reading boolean flags, at each call, from
 * the Properties object it holds.
 */
package utils;

import java.util.Properties;

/** Which ad networks are on, and their interstitials, as read from the app's ad settings. */
public class AdSettings {
    private final Properties properties;

    public AdSettings(Properties properties) {
        this.properties = properties;
    }

    private boolean is(String key) {
        // Absent keys default to false, and trim lets a value such as "true " with a trailing
        // space count. Any text other than true, in any letter case, reads as false.
        return Boolean.parseBoolean(properties.getProperty(key, "false").trim());
    }

    public boolean isAdmobEnabled() {
        return is("admob");
    }

    public boolean isAdmobInterstitialEnabled() {
        return is("admob_interstitial");
    }

    public boolean isFacebookEnabled() {
        return is("facebook");
    }

    public boolean isFacebookInterstitialEnabled() {
        return is("facebook_interstitial");
    }

    public boolean isStartAppEnabled() {
        return is("startapp");
    }

    public boolean isStartAppInterstitialEnabled() {
        return is("startapp_interstitial");
    }

    public boolean isAutoInterstitialEnabled() {
        return is("startapp_auto_interstitial");
    }
}
