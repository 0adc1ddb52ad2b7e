package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdListener (the SDK is not served by any registry here). Every event
 * does nothing unless a subclass overrides it.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
