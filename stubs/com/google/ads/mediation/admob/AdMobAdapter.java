package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad SDK's AdMobAdapter (the SDK is not served by any registry here): only its
 * class is used, as the key of an ad request's extras.
 */
public class AdMobAdapter {
}
