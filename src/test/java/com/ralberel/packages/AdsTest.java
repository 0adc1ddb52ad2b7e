/*
 * Robolectric tests that start ActivityMain on the test configuration and check ad behaviour end
 * to end. They cover the preloaded interstitial and its request extras, navigation around it,
 * native cards and the banner, consent from ActivitySettings feeding the next request, and a
 * premium purchase turning ads off. Private ad state is read through reflection. Static app state
 * is reset before each test, since Variables and the ad flags outlive a single activity.
 */
package com.ralberel.packages;

import static com.ralberel.packages.TestSupport.startMain;
import static com.ralberel.packages.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.activity.ActivitySettings;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.ads.inter;
import com.ralberel.packages.fragment.FragmentAbstract;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.util.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import billing.BillingStandIn;

/** J10 interstitial, J11 native ad card, J12 banner, J14 consent settings, J15 remove ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        // Without this, static fields would carry IDs, flags and timers over from the previous
        // test.
        TestSupport.resetAppState();
    }

    /** The request of the interstitial that the shown feed preloaded. */
    private static AdRequest interstitialRequest(ActivityMain activity) throws Exception {
        // Reads the fragment's private interstitial holder and then its stored request, which is
        // null when no request was built.
        Field ads = FragmentAbstract.class.getDeclaredField("adsInterstitial");
        ads.setAccessible(true);
        Field request = AdsInterstitial.class.getDeclaredField("interstitialRequest");
        request.setAccessible(true);
        return (AdRequest) request.get(ads.get(TestSupport.shownFragment(activity)));
    }

    private static void waitForTimerReset() throws Exception {
        assertTrue(FragmentCustom.interstitialTimerOn);
        // Blocks for a little over five seconds, by which time the timer must have cleared the
        // flag.
        Thread.sleep(5200);
        assertFalse(FragmentCustom.interstitialTimerOn);
    }

    private static View banner(ActivityMain activity) {
        return activity.findViewById(R.id.banner);
    }

    @Test
    public void interstitialIsPreloadedAndShownBeforeAnAdMarkedTarget() throws Exception {
        ActivityMain activity = startMain().get();
        assertTrue(inter.loaded);
        Bundle extras = interstitialRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class);
        // "1" marks a non-personalized request, which is the state before any consent choice here;
        // "G" caps the ad content rating.
        assertEquals("1", extras.getString("npa"));
        assertEquals("G", extras.getString("max_ad_content_rating"));

        RecyclerView feed = TestSupport.waitForFeed(activity);
        // Tapping the button of the fourth card uses up the preloaded interstitial, so loaded
        // turns false while the title stays on the current feed.
        feed.getChildAt(3).findViewById(R.id.buttonView).performClick();
        assertFalse(inter.loaded);
        assertEquals("Trucks", activity.getTitle());
        // Running the queued main-thread work performs the navigation deferred behind the
        // interstitial, which switches the title to Trailers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trailers", activity.getTitle());
        waitForTimerReset();
    }

    @Test
    public void withoutAnInterstitialIdNavigationOpensAtOnce() throws Exception {
        ActivityMain activity = startMain().get();
        // With the ID emptied, getNameFragment opens the named feed without waiting for an ad.
        Variables.interstitialID = "";
        TestSupport.shownFragment(activity).getNameFragment("Help", true);
        assertEquals("Help", activity.getTitle());
    }

    @Test
    public void failedLoadClearsTheTimer() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the interstitial cannot load, yet the timer must still clear.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startMain();
        assertFalse(inter.loaded);
        waitForTimerReset();
    }

    @Test
    public void consentChosenInSettingsIsReadByTheNextRequest() throws Exception {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Clicking a radio button fires the listener that stores the choice.
        settings.findViewById(R.id.personalized).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        // A fresh main activity builds a new request, which must now carry no npa extra.
        Bundle extras = interstitialRequest(startMain().get()).getNetworkExtrasBundle(AdMobAdapter.class);
        assertNull(extras.getString("npa"));
        assertEquals("G", extras.getString("max_ad_content_rating"));

        // Resets static state so the second startMain preloads again.
        TestSupport.resetAppState();
        settings.findViewById(R.id.nonPersonalized).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        extras = interstitialRequest(startMain().get()).getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
    }

    @Test
    public void nativeAdCardHoldsAnAdViewOfItsIdAndHeight() throws Exception {
        ActivityMain activity = startMain().get();
        // The eighth card is a native card whose first child is the AdView; its ID and 200 dp
        // height come from the feed entry.
        AdView ad = (AdView) ((ViewGroup) TestSupport.waitForFeed(activity).getChildAt(7)).getChildAt(0);
        assertEquals("test-native-unit-feed", ad.getAdUnitId());
        assertEquals(200, ad.getAdSize().getHeight());
        // A native element without an ID or height falls back to the configured native ID.
        RecyclerView feed = TestSupport.openFeed(activity, "[{\"id\": \"native_ads_element\"}]");
        ad = (AdView) ((ViewGroup) feed.getChildAt(0)).getChildAt(0);
        assertEquals(Variables.nativeID, ad.getAdUnitId());
    }

    @Test
    public void feedSettingsShowAndHideTheBanner() throws Exception {
        ActivityMain activity = startMain().get();
        // The first feed of the test configuration shows the banner with the banner unit ID.
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertEquals("test-banner-unit", ((AdView) ((ViewGroup) banner(activity)).getChildAt(0)).getAdUnitId());
        // A settings element with on_banner set to false hides the banner when its feed opens.
        TestSupport.openFeed(activity, "[{\"id\": \"settings_element\", \"on_banner\": false}]");
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    @Test
    public void removeAdsAnswersUnpaidAndAdsStay() throws Exception {
        ActivityMain activity = startMain().get();
        activity.onRemoveAds();
        assertTrue(Variables.isNotPremium);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
    }

    @Test
    public void boughtProductTurnsEveryAdOff() throws Exception {
        // Marked before start so the purchase check in onCreate already sees it.
        BillingStandIn.markPurchasedForTest(RuntimeEnvironment.getApplication(), "remove_ads");
        ActivityMain activity = startMain().get();
        assertFalse(Variables.isNotPremium);
        assertEquals(View.GONE, banner(activity).getVisibility());
        assertFalse(inter.loaded);
        // No interstitial request is built at all for a premium user.
        assertNull(interstitialRequest(activity));
        // Both the remove-ads action in the toolbar and the drawer row are hidden.
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.removeads).isVisible());
        assertFalse(TestSupport.texts((RecyclerView) activity.findViewById(R.id.fragmentDrawer)).contains("Remove ads"));
        // Navigation by name is immediate, with no interstitial in between.
        TestSupport.shownFragment(activity).getNameFragment("Help", true);
        assertEquals("Help", activity.getTitle());
    }
}
