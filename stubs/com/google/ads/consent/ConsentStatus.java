package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's ConsentStatus (the SDK is not served by any registry here).
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
