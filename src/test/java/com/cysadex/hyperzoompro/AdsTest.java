/*
 * Drives Ads through a launched MainActivity under Robolectric and judges it only by the log lines
 * each network writes, counting exact messages per tag. setUp resets static state through
 * App.prepare and a reflective clear of the cached AdMob ad. Each test then sets Ads's static
 * weights and ad_max, shows interstitials directly or by tapping the preview, and compares
 * per-network counts taken before and after.
 */
package com.cysadex.hyperzoompro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String[] NETWORKS = { "AdMob", "StartApp", "AudienceNetwork", "AppLovin" };

    @Before
    public void setUp() throws Exception {
        App.prepare();
        // Ads keeps its loaded AdMob ad in a static field: none is left from an earlier test.
        ReflectionHelpers.setStaticField(Ads.class, "mInterstitialAd", null);
    }

    /**
     * Counts only messages exactly equal to the given text under that tag, so other lines from the
     * same network are ignored.
     */
    private static int logged(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.equals(message) ? 1 : 0;
        }
        return count;
    }

    /** How many interstitials each network (AdMob, StartApp, Facebook, AppLovin) has shown. */
    private static List<Integer> shown() {
        // The list follows NETWORKS order, so index 2 is the AudienceNetwork count and index 3 the
        // AppLovin one.
        List<Integer> shown = new ArrayList<>();
        for (String network : NETWORKS) {
            shown.add(logged(network, "interstitial shown"));
        }
        return shown;
    }

    private static int total() {
        int total = 0;
        for (int count : shown()) {
            total += count;
        }
        return total;
    }

    /**
     * Replaces Ads.a with a mutable copy in NETWORKS order; weights(0, 0, 5, 0) leaves
     * AudienceNetwork the only network with a chance.
     */
    private static void weights(Integer... a) {
        Ads.a = new ArrayList<>(Arrays.asList(a));
    }

    @Test
    public void startBuildsAdsAfterConsentAndLoadsTheThreeNetworks() {
        App.launch();

        assertEquals(4, Ads.network_count);
        assertEquals(Arrays.asList(1, 2, 3, 4), Ads.b);
        assertEquals(1, logged("UMP", "consent information updated"));
        assertEquals(1, logged("AdMob", "initialized"));
        for (String network : new String[] { "AdMob", "AudienceNetwork", "AppLovin" }) {
            // The draw at onCreate, before Ads is built, may have asked a network for an ad too.
            assertTrue(network, logged(network, "interstitial loaded") >= 1);
        }
    }

    @Test
    public void tapShowsOnlyNetworksWithAPositiveWeight() {
        MainActivity activity = App.launch().get();
        // ad_max 0 lets every call show, as adMaxCapsHowOftenAnAdShows checks, so each tap can
        // reach a network.
        Ads.ad_max = 0;
        weights(0, 0, 5, 0);
        // The second weight list holds weights too, not network ids.
        Ads.b = new ArrayList<>(Arrays.asList(1, 1, 1, 1));
        List<Integer> before = shown();

        for (int i = 0; i < 3; i++) {
            App.tap(activity, 50, 50);
            App.idle(500);
        }

        // Three taps with one AudienceNetwork show each: only index 2 grows, by 3.
        assertEquals(Arrays.asList(before.get(0), before.get(1), before.get(2) + 3, before.get(3)), shown());
    }

    @Test
    public void networkThatIsNotReadyIsSkippedForAnother() {
        MainActivity activity = App.launch().get();
        Ads.ad_max = 0;
        weights(1, 0, 0, 0);
        Ads.showInterstitial(activity);
        // The shown ad is dismissed; its successor has not loaded yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> before = shown();

        // AdMob's ad was used and not yet replaced, so despite its weight of 1000 the one show
        // must come from AudienceNetwork, the only other network with a weight.
        weights(1000, 0, 1, 0);
        Ads.showInterstitial(activity);
        assertEquals(Arrays.asList(before.get(0), before.get(1), before.get(2) + 1, before.get(3)), shown());
    }

    @Test
    public void withNoNetworkReadyNothingShows() {
        // Uses start without handing the preview a surface; the test expects no interstitial to be
        // ready then, so the count stays put.
        MainActivity activity = App.start().get();
        Ads.ad_max = 0;
        weights(1, 0, 1, 1);
        int before = total();

        Ads.showInterstitial(activity);
        assertEquals(before, total());
    }

    @Test
    public void adMaxCapsHowOftenAnAdShows() {
        MainActivity activity = App.launch().get();
        weights(0, 1, 0, 0);

        // -1 shows nothing in five calls, 0 shows on every one of five, and 3 must never show on
        // two calls in a row yet still show at least 4 times in 12.
        Ads.ad_max = -1;
        int before = total();
        for (int i = 0; i < 5; i++) {
            Ads.showInterstitial(activity);
        }
        assertEquals(before, total());

        Ads.ad_max = 0;
        for (int i = 0; i < 5; i++) {
            Ads.showInterstitial(activity);
        }
        assertEquals(before + 5, total());

        Ads.ad_max = 3;
        int shows = 0;
        boolean lastShown = false;
        for (int i = 0; i < 12; i++) {
            int count = total();
            Ads.showInterstitial(activity);
            boolean isShown = total() > count;
            assertTrue("two calls in a row showed an ad", !(isShown && lastShown));
            shows += isShown ? 1 : 0;
            lastShown = isShown;
        }
        assertTrue(shows >= 4);
    }

    @Test
    public void backPressShowsTheReturnAdOnlyWhenEnabled() {
        MainActivity activity = App.launch().get();

        // Log counts are cumulative within the test, so after the second back press exactly one
        // StartApp return ad is expected, the one allowed by return_ad 1.
        Ads.return_ad = 0;
        activity.onBackPressed();
        assertEquals(0, logged("StartApp", "return ad shown"));

        Ads.return_ad = 1;
        activity.onBackPressed();
        assertEquals(1, logged("StartApp", "return ad shown"));
    }
}
