/*
 * Robolectric tests of the interstitial shown when the user saves from the editor. They check
 * which network is used, how the current network moves on to the next enabled one, and the cases
 * where the share screen opens with no ad at all. Each test starts from a small grey photo written
 * by Editor and opens FramesActivity on it as a user would. The tests change Global's static ad
 * state directly.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Properties;

import utils.AdConfig;
import utils.AdSettings;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private File photo;

    @Before
    public void makePhoto() throws Exception {
        photo = Editor.photo(40, 40, Color.GRAY, Color.GRAY, 0);
    }

    /** Settings with the named networks on, interstitials included ("admob", "facebook", "startapp"). */
    private static AdSettings networks(String... names) {
        // Keys that are never set read as false in AdSettings, so any network not named here is
        // off.
        Properties properties = new Properties();
        for (String name : names) {
            properties.setProperty(name, "true");
            properties.setProperty(name + "_interstitial", "true");
        }
        return new AdSettings(properties);
    }

    private static String startedName(FramesActivity activity) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each call
        // sees only what was started since the last call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void saveShowsTheAdOfTheCurrentNetworkThenTheShareScreen() throws Exception {
        // Indexed by the starting network: 1 is followed by 2, 2 by 3, and 3 by 1. Index 0 is
        // never read.
        int[] next = {0, 2, 3, 1};
        for (int network = 1; network <= 3; network++) {
            Global.getInstance().currentAdNetwork = network;
            FramesActivity activity = Editor.open(photo);
            activity.findViewById(R.id.save).performClick();
            // The progress dialog must appear with msg_ads, and no screen may start until the ad
            // step ends; idleUntil waits for that end.
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.msg_ads), shadowOf(dialog).getMessage());
            assertNull(shadowOf(activity).peekNextStartedActivity());
            Editor.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertFalse(dialog.isShowing());
            assertEquals(ShareActivity.class.getName(), startedName(activity));
            assertEquals(next[network], Global.getInstance().currentAdNetwork);
        }
    }

    @Test
    public void networksRotateToTheNextEnabledOne() {
        FramesActivity activity = Editor.open(photo);
        // {current, expected next} under each set of enabled networks.
        Object[][] cases = {
                {networks("admob", "facebook", "startapp"), 1, 2}, {networks("admob", "startapp"), 1, 3},
                {networks("admob"), 1, 1}, {networks("admob", "facebook", "startapp"), 2, 3},
                {networks("admob", "facebook"), 2, 1}, {networks("admob", "facebook", "startapp"), 3, 1},
                {networks("facebook", "startapp"), 3, 2}};
        // Starting from 1 with admob and startapp on, facebook is off and skipped, so the next is
        // 3. With only admob on, 1 comes back to 1.
        for (Object[] c : cases) {
            Global.adSettings = (AdSettings) c[0];
            Global.getInstance().currentAdNetwork = (Integer) c[1];
            // showInterstitialAd is called directly, so pendingIntent is set first; the test then
            // expects that intent to be the one started.
            activity.pendingIntent = new Intent(activity, ShareActivity.class);
            activity.showInterstitialAd();
            assertEquals(c[2], Global.getInstance().currentAdNetwork);
            assertEquals(ShareActivity.class.getName(), startedName(activity));
        }
    }

    private void assertShareOpensAtOnce() {
        FramesActivity activity = Editor.open(photo);
        // Clearing the dialogs first means the null check proves this save showed no dialog.
        ShadowDialog.reset();
        activity.findViewById(R.id.save).performClick();
        assertEquals(ShareActivity.class.getName(), startedName(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareOpensAtOnceWithNoAdToShow() {
        // Registers an AdConfig under this screen's key, built the way Global builds keys: the
        // admob_inter string followed by the screen name.
        Global.adConfigs.put(RuntimeEnvironment.getApplication().getString(R.string.admob_inter) + "FramesActivity",
                new AdConfig(""));
        assertShareOpensAtOnce();

        // With nothing switched on, there is no network to rotate to.
        Global.adSettings = networks();
        assertShareOpensAtOnce();

        // Online, with the ad settings not arrived yet.
        Global.adSettings = null;
        assertShareOpensAtOnce();

        Global.adSettings = networks("admob", "facebook", "startapp");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AdHelper reports offline.
        shadowOf(network).setActiveNetworkInfo(null);
        assertShareOpensAtOnce();
    }
}
