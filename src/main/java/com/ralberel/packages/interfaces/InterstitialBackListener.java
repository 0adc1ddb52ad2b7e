package com.ralberel.packages.interfaces;

import android.util.Log;

/**
 * Called once the interstitial step is over (shown and closed, failed or skipped). Subclasses do
 * their work and then call super.onCallMethod().
 */
public class InterstitialBackListener {

    public void onCallMethod() {
        Log.d("InterstitialBack", "onCallMethod");
    }
}
