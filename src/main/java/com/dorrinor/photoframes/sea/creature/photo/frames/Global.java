/*
 * Loads the ad properties once, when the app starts, into static fields that the rest of the app
 * reads. These hold the flags for each network, the non-personalised choice, the network to try
 * first and the ad unit id for each screen. getInstance returns the running instance, and the
 * interstitial rotation moves its currentAdNetwork on.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.app.Application;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import utils.AdConfig;
import utils.AdSettings;

/** The application: reads the ad settings that ship in res/raw/ad_settings when the app starts. */
public class Global extends Application {
    public static AdSettings adSettings;
    /** Ad unit ids, keyed by the admob_inter or fb_inter string plus the screen's tag. */
    public static Map<String, AdConfig> adConfigs = new HashMap<>();
    public static boolean useAdMobExtras;
    private static Global instance;
    /** The network whose interstitial comes next: 1 AdMob, 2 Facebook, 3 StartApp. */
    public int currentAdNetwork = 1;

    public static Global getInstance() {
        return instance;
    }

    /** Extras for AdMob's adapter: ask for non-personalised ads. */
    public static Bundle getAdMobExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Properties settings = new Properties();
        // If the resource cannot be read, the error is only printed. The still-empty Properties
        // then builds AdSettings, so every network reads as off.
        try (InputStream in = getResources().openRawResource(R.raw.ad_settings)) {
            settings.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        adSettings = new AdSettings(settings);
        useAdMobExtras = Boolean.parseBoolean(settings.getProperty("admob_non_personalized"));
        // A missing first_network falls back to 1. A value that is not a whole number throws
        // NumberFormatException out of onCreate.
        currentAdNetwork = Integer.parseInt(settings.getProperty("first_network", "1").trim());
        String admobPrefix = getString(R.string.admob_inter);
        String facebookPrefix = getString(R.string.fb_inter);
        // Only keys that start with either prefix string are kept. Each one is wrapped as an
        // AdConfig that holds its property value as the unit id.
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(admobPrefix) || key.startsWith(facebookPrefix)) {
                adConfigs.put(key, new AdConfig(settings.getProperty(key)));
            }
        }
    }
}
