/*
 * Runs interstitial ads across four networks, AdMob, StartApp, Facebook and AppLovin MAX, with ids
 * 1 to 4. initAds reads per-network weights from resources and starts the User Messaging Platform
 * consent flow. Each consent path that ends sets non-personalized mode and constructs Ads, which
 * initializes the SDKs and preloads each network's interstitial. Listeners reload an ad after it
 * is dismissed or fails. showInterstitial applies a random frequency cap, then picks a network by
 * weight through calculateSumForValue and calculateUsing, and skips networks with no ready ad on
 * later draws in the same call.
 */
package com.cysadex.hyperzoompro;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * All state is static, so each new Ads replaces the ad objects and ids that earlier instances set.
 * The weight lists a, b and c must each hold at least network_count entries, because
 * calculateSumForValue reads index 0..network_count-1 of all three.
 */
public class Ads {

    // Per-network weights, one entry per ad network (network id = index + 1)
    public static ArrayList<Integer> a = new ArrayList<>(),
            b = new ArrayList<>(),
            c = new ArrayList<>();

    // Number of ad networks taken into account
    public static int network_count;


    /**
     * Cumulative draw ranges for the interstitial pick, each {start, end, network id};
     * showInterstitial clears and rebuilds them before every draw.
     */
    private static ArrayList<int[]> ranges = new ArrayList<>();
    /**
     * Same kind of ranges for the case_id != 0 path, keyed by the activity's simple class name;
     * calculateSumForValue appends to the list for that name.
     */
    private static HashMap<String, ArrayList<int[]>> banner_ranges = new HashMap<>();

    /**
     * Network ids that failed to show during the current showInterstitial call;
     * calculateSumForValue skips them so the loop moves on to other networks.
     */
    private static HashSet<Integer> unused_only_interstitial = new HashSet<>();
    /**
     * Per-activity sets of skipped network ids, looked up by simple class name on the case_id != 0
     * path.
     */
    private static HashMap<String, HashSet<Integer>> unused_interstitial = new HashMap<>();

    private static HashMap<String, Object> banner_objects = new HashMap<>();

    /**
     * Frequency cap read by interstitialCanBeShowed: a negative value blocks interstitials, 0
     * allows every call, and a positive value makes the gap between shows random below it.
     */
    public static int ad_max = 3;


    /**
     * Calls left to skip before the next show; 0 means the next capped call shows.
     */
    private static int ad_counter = 0;

    // 1 enables the StartApp return ad
    public static int return_ad = 0;


    /**
     * Loaded AdMob interstitial, or null while none is ready; interstitialShowAdmob treats
     * non-null as ready.
     */
    private static InterstitialAd mInterstitialAd;


    /**
     * interstitial_can_be_loaded guards showInterstitial against re-entry while a pick runs;
     * personalized selects the AdMob request form, and every consent path shown sets it to false.
     */
    private static boolean interstitial_can_be_loaded = true, personalized = false;

    private static HashMap<String, Integer> banner_activity_view_can_be_loaded = new HashMap<>();

    /**
     * Ad unit ids read from string resources in the constructor; the load methods pass them to
     * each SDK, so they must be set first.
     */
    private static String interstitial, interstitial_facebook, interstitial_applovin;

    private static com.facebook.ads.InterstitialAd interstitialAd;
    private static MaxInterstitialAd maxInterstitialAd;

    /**
     * Shared Facebook listener; requestNewInterstitialFacebook attaches whatever is stored here,
     * so it must be assigned before that call.
     */
    private static InterstitialAdListener interstitialAdListener;

    /**
     * Asks the User Messaging Platform for a consent info update. When a form is available
     * requestConsent takes over; otherwise the callback, the error handler and any exception each
     * fall back to the non-personalized setup and construct Ads.
     */
    public static void checkConsent(final Activity activity) {
        try {
            // Marks the request as not for users under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

            final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> {
                        if (consentInformation.isConsentFormAvailable()) {
                            requestConsent(activity);
                        } else {
                            personalized = false;

                            StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);
                            AppLovinPrivacySettings.setHasUserConsent(false,activity);

                            new Ads(activity);
                        }
                    },
                    (requestConsentError) -> {
                        personalized = false;

                        StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);
                        AppLovinPrivacySettings.setHasUserConsent(false,activity);

                        new Ads(activity);
                    });

        } catch (Exception ex) {
            personalized = false;

            StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);
            AppLovinPrivacySettings.setHasUserConsent(false,activity);

            new Ads(activity);

        }
    }


    /**
     * Loads the consent form and shows it only when the status is REQUIRED. Any other status, a
     * load error or an exception leads straight to the non-personalized setup and an Ads instance.
     */
    private static void requestConsent(final Activity activity) {
        try {
            UserMessagingPlatform.loadConsentForm(activity,
                    consentForm -> {
                        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    activity,
                                    formError -> {
                                        // The dismissal callback rechecks the status; OBTAINED
                                        // leads to the same non-personalized setup as the other
                                        // branches.
                                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {

                                            personalized = false;

                                            StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);
                                            AppLovinPrivacySettings.setHasUserConsent(false,activity);

                                            new Ads(activity);

                                        } else {
                                            // Any other status asks again. OBTAINED has built Ads
                                            // above, so Ads is constructed once.
                                            requestConsent(activity);
                                        }
                                    }
                            );
                        } else {
                            personalized = false;


                            StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);
                            AppLovinPrivacySettings.setHasUserConsent(false,activity);

                            new Ads(activity);


                        }
                    },
                    loadAndShowError -> {
                        personalized = false;

                        StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);
                        AppLovinPrivacySettings.setHasUserConsent(false,activity);

                        new Ads(activity);
                    }
            );
        } catch (Exception ex) {
            personalized = false;

            StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), false);
            AppLovinPrivacySettings.setHasUserConsent(false,activity);

            new Ads(activity);
        }
    }

    /**
     * Builds the AdMob network-extras bundle with "npa" set to "1", which asks AdMob for
     * non-personalized ads; requestNewInterstitialAdmob attaches it when personalized is false.
     */
    private static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();

        extras.putString("npa", "1");

        return extras;
    }


    /**
     * Consent runs last because checkConsent ends by constructing Ads, which starts loading ads;
     * the weights are therefore in place before any show.
     */
    public static void initAds(Activity activity) {
        // The weight lists are settings: one entry per network in res/values/arrays.xml.
        a = toList(activity.getResources().getIntArray(R.array.ads_a));
        b = toList(activity.getResources().getIntArray(R.array.ads_b));
        c = toList(activity.getResources().getIntArray(R.array.ads_c));
        // The count comes from ads_a alone, so showInterstitial can only pick ids 1 through
        // network_count.
        network_count = a.size();

        checkConsent(activity);
    }

    /**
     * Copies the primitive array into a boxed list in the same order; an empty array gives an
     * empty list and, for ads_a, network_count 0.
     */
    private static ArrayList<Integer> toList(int[] values) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    /**
     * Starts preloading in this order: AdMob, then Facebook, then AppLovin once its SDK reports
     * that initialization has finished.
     */
    public Ads(final Activity activity) {

        // Looks up a class by name through reflection and calls its no-argument
        // startControlButtonsTimer on a new instance; if the class or method is absent, the
        // exception is printed and setup continues.
        try {
            Class<?> framework = Class.forName("com.galratra.boostyourappframework.Framework");
            Method method = framework.getDeclaredMethod("startControlButtonsTimer");
            method.invoke(framework.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }


        interstitial = activity.getResources().getString(R.string.app_admob_interstitial);
        interstitial_facebook = activity.getResources().getString(R.string.app_facebook_interstitial);
        interstitial_applovin = activity.getResources().getString(R.string.app_applovin_interstitial);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(activity.getApplicationContext());

        // Needs MobileAds initialized and the interstitial id set, both done just above.
        requestNewInterstitialAdmob(activity);

        // The ad object must exist before requestNewInterstitialFacebook, which calls loadAd on
        // it.
        interstitialAd = new com.facebook.ads.InterstitialAd(activity.getApplicationContext(), interstitial_facebook);

        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                System.out.println("fAd displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After a dismissal the same object loads again, so the next show can find a fresh
                // ad.
                requestNewInterstitialFacebook();
                System.out.println("fAd dismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("fAd error");
                System.out.println(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("fAd loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                System.out.println("fAd clicked");


            }


            @Override
            public void onLoggingImpression(Ad ad) {
                System.out.println("fAd impression");
            }

        };

        // The listener was assigned just above, so this load attaches it.
        requestNewInterstitialFacebook();

        AppLovinSdk.getInstance(activity).setMediationProvider("max");

        // The MAX interstitial is created only inside this callback. Until initialization
        // finishes, maxInterstitialAd is null and interstitialShowApplovin ends up in its catch
        // path.
        AppLovinSdk.initializeSdk(activity, configuration -> {
            maxInterstitialAd = new MaxInterstitialAd(interstitial_applovin, activity);

            maxInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // Reloads after a hide, a load failure or a display failure, so the object
                    // keeps trying to hold an ad.
                    maxInterstitialAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    maxInterstitialAd.loadAd();
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    maxInterstitialAd.loadAd();
                }
            });

            maxInterstitialAd.loadAd();
        });

    }


    /**
     * Loads an AdMob interstitial. On success it stores the ad and arranges a reload after
     * dismissal; on failure it clears the field and starts a new load at once with the same
     * activity.
     */
    private static void requestNewInterstitialAdmob(Activity activity) {

        AdRequest adRequest = null;

        if(personalized){
            adRequest = new AdRequest.Builder().build();
        }else{
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        }

        InterstitialAd.load(
                activity,
                interstitial,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mInterstitialAd = ad;
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Cleared before reloading so interstitialShowAdmob does
                                        // not reuse a shown ad while the next one loads.
                                        mInterstitialAd = null;
                                        requestNewInterstitialAdmob(activity);
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        requestNewInterstitialAdmob(activity);
                    }
                });
    }


    /**
     * Starts a Facebook load on the current interstitialAd with the current listener; both are
     * non-null once the constructor or reloadFacebook has run.
     */
    private static void requestNewInterstitialFacebook() {
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Replaces the MAX interstitial with a new object and listener, using the same reload rules as
     * the constructor; runs when showing AppLovin threw, for example because maxInterstitialAd was
     * still null.
     */
    private static void reloadApplovin (final Activity activity) {

        maxInterstitialAd = new MaxInterstitialAd(interstitial_applovin, activity);

        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                maxInterstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                maxInterstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                maxInterstitialAd.loadAd();
            }
        });

        maxInterstitialAd.loadAd();

    }

    /**
     * Rebuilds the Facebook ad object and its listener from scratch, then loads; used after
     * interstitialShowFacebook throws.
     */
    private static void reloadFacebook (final Activity activity) {
        interstitialAd = new com.facebook.ads.InterstitialAd(activity.getApplicationContext(), interstitial_facebook);
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                System.out.println("fAd displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                requestNewInterstitialFacebook();
                System.out.println("fAd dismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("fAd error");
                System.out.println(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("fAd loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                System.out.println("fAd clicked");


            }



            @Override
            public void onLoggingImpression(Ad ad) {
                System.out.println("fAd impression");
            }

        };

        requestNewInterstitialFacebook();

    }

    /**
     * Shows the StartApp return ad only when return_ad == 1. Any exception from it is swallowed.
     */
    public static void showReturnInterstitial(Activity activity) {

        if (return_ad == 1)
            showStartAppReturn(activity);

    }


    /**
     * Calls StartApp's back-press hook and ignores any exception, so the caller is unaffected.
     */
    private static void showStartAppReturn(Activity activity) {
        try {
            StartAppAd.onBackPressed(activity.getApplicationContext());
        } catch (Exception ex) {

        }
    }

    /**
     * Shows at most one interstitial per call, and only when the frequency cap allows.
     */
    public static void showInterstitial(Activity activity) {

        if (!interstitial_can_be_loaded) {
            return;
        }

        // Cleared here and set back at the end; a call that arrives in between returns at once.
        interstitial_can_be_loaded = false;

        if (interstitialCanBeShowed()) {

            // Failures from earlier calls are forgotten, so each allowed show starts with every
            // network eligible again.
            unused_only_interstitial.clear();


            boolean check = false;

            // Pick a network by weight until one shows or none is left
            while (!check) {
                ranges.clear();
                // Example with weights a = [5, 3, 0, 2] and nothing skipped: the ranges become
                // {0,4,1}, {5,7,2}, {8,9,4} and max is 10, so a draw of 6 picks network 2. If
                // network 2 has no ad, the next pass builds {0,4,1}, {5,6,4} with max 7.
                int max = calculateSumForValue(0, 0, activity);
                // When every network is skipped or weighted 0, max is 0 and id is -1;
                // interstitialShow returns true for it, which ends the loop without a show.
                int id = max == 0 ? -1 : calculateUsing(new Random().nextInt(max), 0, activity);

                check = interstitialShow(id,activity);

            }

        }

        interstitial_can_be_loaded = true;

    }

    /**
     * Maps a network id to its show method: 1 AdMob, 2 StartApp, 3 Facebook, 4 AppLovin. Any other
     * id returns true, which stops the loop in showInterstitial.
     */
    private static boolean interstitialShow(int id,Activity activity){

        if(id == 1){
            return interstitialShowAdmob(activity);
        }
        if(id == 2){
            return interstitialShowStartapp(activity);
        }
        if(id == 3){
            return interstitialShowFacebook(activity);
        }
        if(id == 4){
            return interstitialShowApplovin(activity);
        }

        return true;
    }

    /**
     * Shows the MAX ad if it is ready; otherwise starts a load and marks network 4 as skipped for
     * this call. An exception, such as calling on a null object before SDK init, rebuilds it
     * through reloadApplovin.
     */
    private static boolean interstitialShowApplovin(Activity activity) {
        try {
            if (maxInterstitialAd.isReady()) {
                maxInterstitialAd.showAd();
                return true;
            } else {
                maxInterstitialAd.loadAd();
                unused_only_interstitial.add(4);
            }
        } catch (Exception ex) {
            try {
                reloadApplovin(activity);
                unused_only_interstitial.add(4);
            } catch (Exception ex1) {

            }
        }
        return false;
    }

    private static boolean interstitialShowFacebook(Activity activity) {
        try {

            // Shows only an ad that is loaded and not invalidated; show() returning false is
            // handled like having no ad.
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                if (interstitialAd.show()) return true;

                requestNewInterstitialFacebook();

                unused_only_interstitial.add(3);

            } else {
                requestNewInterstitialFacebook();

                unused_only_interstitial.add(3);
            }


        } catch (Exception ex) {
            try {
                reloadFacebook(activity);
                unused_only_interstitial.add(3);
            } catch (Exception exx) {

            }
        }

        return false;
    }

    private static boolean interstitialShowStartapp(Activity activity) {
        try {
            // showAd reports whether an ad was shown; false or an exception marks network 2 as
            // skipped, with no reload here.
            if (StartAppAd.showAd(activity.getApplicationContext())) return true;

            unused_only_interstitial.add(2);

        } catch (Exception ex) {
            try {
                unused_only_interstitial.add(2);
            } catch (Exception exx) {

            }

        }
        return false;
    }

    private static boolean interstitialShowAdmob(Activity activity) {
        try {
            // A non-null field means a loaded ad; only the dismissal callback set in
            // requestNewInterstitialAdmob clears it.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
                return true;
            } else {
                requestNewInterstitialAdmob(activity);
                unused_only_interstitial.add(1);
            }
        } catch (Exception ex) {
            try {
                requestNewInterstitialAdmob(activity);
                unused_only_interstitial.add(1);
            } catch (Exception ex1) {

            }
        }

        return false;
    }

    /**
     * Example with ad_max 3 and ad_counter 0: nextInt(3) gives 0, 1 or 2, a 0 is raised to 1, and
     * this call returns true. With ad_counter 2, the next two calls count down and return false,
     * and the third returns true, so one or two calls are skipped between shows.
     */
    private static boolean interstitialCanBeShowed() {
        if (ad_max < 0) return false;
        if (ad_max == 0) return true;
        if (ad_counter == 0) {
            ad_counter = new Random().nextInt(ad_max);
            if (ad_counter == 0)
                ad_counter = 1;
            return true;
        } else {
            --ad_counter;
            return false;
        }
    }


    /**
     * Returns the id of the range that contains value, scanning ranges for case_id 0 or the
     * activity's list in banner_ranges otherwise. Returns -1 when nothing matches or the activity
     * has no list. For case 0, a value in 0..max-1 from the same build always matches, because the
     * ranges cover that span without gaps.
     */
    private static int calculateUsing(int value, int case_id, Activity activity) {
        if (case_id == 0) {

            for (int i = 0; i < ranges.size(); i++) {

                if (ranges.get(i)[0] <= value && ranges.get(i)[1] >= value) {

                    return ranges.get(i)[2];

                }
            }


        } else {

            ArrayList<int[]> list = null;

            try {
                list = banner_ranges.get(activity.getClass().getSimpleName());
            } catch (Exception ex) {

            }

            if (list != null) {

                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i)[0] <= value && list.get(i)[1] >= value) {

                        return list.get(i)[2];

                    }
                }
            } else {
                return -1;
            }

        }


        return -1;
    }


    /**
     * Builds the ranges and returns the total weight. The id picks the weight list: 0 uses a, 1
     * uses b, 2 uses c. A network that is skipped or has weight 0 in that list gets no range.
     */
    private static int calculateSumForValue(int id, int case_id, Activity activity) {
        int sum = 0;

        for (int i = 0; i < network_count; i++) {

            if (case_id == 0) {

                if (unused_only_interstitial.contains(i + 1)) {
                    continue;
                }

            } else {
                HashSet<Integer> banner_unused_set = null;

                try {
                    banner_unused_set = unused_interstitial.get(activity.getClass().getSimpleName());
                } catch (Exception ex) {

                }

                if (banner_unused_set != null && banner_unused_set.contains(i + 1)) {
                    continue;
                }

            }

            int weight_1 = a.get(i);
            int weight_2 = b.get(i);
            int weight_3 = c.get(i);

            if (id == 0 && weight_1 == 0) continue;
            if (id == 1 && weight_2 == 0) continue;
            if (id == 2 && weight_3 == 0) continue;

            // [range start, range end, value returned for the range]
            int arr[] = new int[3];

            // Each range starts where the previous one ended, so a weight w covers the w values
            // from sum to sum + w - 1.
            arr[0] = sum;


            if (id == 0) {
                sum += weight_1;
            } else if (id == 1) {
                sum += weight_2;
            } else if (id == 2) {
                sum += weight_3;
            }

            arr[1] = sum - 1;


            // The value returned for this range is the network id, which interstitialShow reads.
            arr[2] = i + 1;


            // case_id 0 fills the shared ranges list, which the caller must clear first; other
            // cases append to the activity's list in banner_ranges.
            if (case_id == 0) {
                ranges.add(arr);
            } else {
                ArrayList<int[]> list = null;
                try {
                    list = banner_ranges.get(activity.getClass().getSimpleName());
                } catch (Exception ex) {

                }

                // The first entry for an activity creates its list, and the put below stores it
                // under the simple class name.
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(arr);

                banner_ranges.put(activity.getClass().getSimpleName(), list);
            }


        }


        // The sum of the included weights, which showInterstitial uses as the bound for
        // Random.nextInt; 0 means nothing can be picked.
        return sum;
    }


}
