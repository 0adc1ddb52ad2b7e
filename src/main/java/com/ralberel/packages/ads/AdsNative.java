/*
 * Wraps an AdMob AdView sized full width by a height in dp. Its unit ID is set and loading starts
 * in the constructor, so callers only add getNativeAdView to a layout.
 */
package com.ralberel.packages.ads;

import android.content.Context;

import com.ralberel.packages.util.Variables;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A full-width ad view of the given unit ID and height (dp), loaded at once.
 */
public class AdsNative {

    private static final int DEFAULT_HEIGHT = 250;
    private AdView nativeAdView;

    public AdsNative(Context context) {
        // Uses the configured native ID and a height of 250 dp.
        this(context, Variables.nativeID, DEFAULT_HEIGHT);
    }

    public AdsNative(Context context, String nativeId, int height) {
        nativeAdView = new AdView(context);
        nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, height));
        nativeAdView.setAdUnitId(nativeId);
        nativeAdView.loadAd(new AdRequest.Builder().build());
    }

    public AdView getNativeAdView() {
        return nativeAdView;
    }
}
