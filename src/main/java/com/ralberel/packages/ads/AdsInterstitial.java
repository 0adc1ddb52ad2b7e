/*
 * Loads and shows one AdMob interstitial ad for an Activity, building its request from the user's
 * consent status, and only when an ad unit id is configured and Variables.isNotPremium is true.
 * The constructor must run first: it creates the shared static ad and the request that every load
 * uses. The instance methods either start a load and show the ad once it arrives, or preload it
 * silently; the static ShowInter then displays a preloaded ad. Callers resume through
 * InterstitialBackListener.onCallMethod when the ad is skipped, fails to load or is closed.
 * FragmentCustom.interstitialTimerOn is set true on construction and cleared five seconds after a
 * preload failure or a close in ShowInter.
 */
package com.ralberel.packages.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.util.Variables;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class AdsInterstitial {
    /**
     * Holds the Timer for the most recent five-second reset of FragmentCustom.interstitialTimerOn.
     * It is replaced each time a reset is scheduled.
     */
    static Timer timer;
    /**
     * Static, so every instance and the static ShowInter share the ad made by the most recent
     * constructor call.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Cast to Activity wherever work is posted with runOnUiThread, so the constructor must receive
     * an Activity.
     */
    private static Context context;
    private static final String TAG = "AdsInterstitial==> ";
    /**
     * Receives setInter(true/false) on load, failure, close, click and skip events. A new one is
     * made by each constructor, and it is static so that ShowInter can reach it.
     */
    private static inter sinter;
    /**
     * Set only by the listener in loadInterstitialwithlistener. It stays false until a preload
     * succeeds.
     */
    private boolean isInter;
    /**
     * Stays null when the ad unit id is empty or the user is premium. Every loading method checks
     * that same condition before passing it to loadAd.
     */
    private AdRequest interstitialRequest;

    /**
     * Each consent case builds a new ad. PERSONALIZED uses extras1, which only limits the rating.
     * NON_PERSONALIZED and UNKNOWN use extras, which also adds npa=1. The ad unit id and request
     * are set only for non-premium users with a non-empty id.
     */
    public AdsInterstitial(final Context context) {
        Log.d(TAG, "interstitialTimerOn = " + FragmentCustom.interstitialTimerOn);
        FragmentCustom.interstitialTimerOn = true;
        // Writes the static field, so the latest construction replaces the context used by all
        // instances and by ShowInter.
        this.context = context;
        sinter = new inter();
        // extras requests non-personalized ads, extras1 only limits the content rating
        Bundle extras = new Bundle();
        Bundle extras1 = new Bundle();
        extras.putString("npa", "1");
        extras.putString("max_ad_content_rating", "G");
        extras1.putString("max_ad_content_rating", "G");


        ConsentStatus status = ConsentInformation.getInstance(context).getConsentStatus();
        Log.d(TAG, "status " + status);
        switch (status) {
            case PERSONALIZED:
                interstitialAd = new InterstitialAd(context);

                if (!Variables.interstitialID.equals("")) {
                    if (Variables.isNotPremium) {
                        interstitialAd.setAdUnitId(Variables.interstitialID);
                        // The builder registers these test device ids so that those devices
                        // receive test ads instead of live ones.
                        interstitialRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374").addTestDevice("956067815AB577ECCC22517033643DAA")
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras1).build();
                    }
                }
                Log.d(TAG, "requested " + status);
                break;
            case NON_PERSONALIZED:
                interstitialAd = new InterstitialAd(context);
                if (!Variables.interstitialID.equals("")) {
                    if (Variables.isNotPremium) {
                        interstitialAd.setAdUnitId(Variables.interstitialID);
                        interstitialRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374").addTestDevice("956067815AB577ECCC22517033643DAA")
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    }
                }
                Log.d(TAG, "requested " + status);
                break;
            // An undecided consent status is handled exactly like NON_PERSONALIZED: same extras,
            // same request.
            case UNKNOWN:
                interstitialAd = new InterstitialAd(context);
                if (!Variables.interstitialID.equals("")) {
                    if (Variables.isNotPremium) {
                        interstitialAd.setAdUnitId(Variables.interstitialID);
                        interstitialRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374").addTestDevice("956067815AB577ECCC22517033643DAA")
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    }
                }
                Log.d(TAG, "requested " + status);
                break;
        }

    }

    /**
     * Starts a load and shows the ad as soon as onAdLoaded fires. The load itself is posted to the
     * UI thread, while the listener is attached at once on the calling thread.
     */
    public void showInterstitialWithProgress(final boolean canShow, final InterstitialBackListener interstitialBackListener) {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {

            // The isLoading check avoids starting a second load while one is in flight. In that
            // case, or when canShow is false, the caller is released immediately instead of
            // waiting.
            if (!interstitialAd.isLoading() && canShow) {
                loadInterstitial();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onShowInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();
                        }
                    }
                });
            } else {
                // Skip path: no ad is loaded and the caller continues straight away.
                if (interstitialBackListener != null) {
                    interstitialBackListener.onCallMethod();
                }
            }
        } else {
            if (interstitialBackListener != null) {
                interstitialBackListener.onCallMethod();
            }
        }
    }

    /**
     * Posts loadAd to the Activity's UI thread, so it can be called from any thread.
     */
    private void loadInterstitial() {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d(TAG, "inter_LOADING ");
                    interstitialAd.loadAd(interstitialRequest);

                }
            });
        }
    }

    /**
     * Unlike showInterstitialWithProgress, this starts no load. It only installs a listener, so
     * the ad appears when some later load, started by another method, reports onAdLoaded.
     */
    public void showInterstitial(final boolean canShow, final InterstitialBackListener interstitialBackListener) {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            if (canShow) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onShowInterstitial();
                        Log.d(TAG, "showing ");


                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();
                        }
                    }


                    @Override
                    public void onAdClosed() {
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();
                        }
                    }
                });
            } else {
                // canShow false: the listener is left unchanged and the caller continues
                // immediately.
                if (interstitialBackListener != null) {
                    interstitialBackListener.onCallMethod();
                }
            }
        } else {
            if (interstitialBackListener != null) {
                interstitialBackListener.onCallMethod();
            }
        }
    }

    /**
     * If the ad is not loaded when the runnable runs, nothing is shown and no callback is made.
     */
    private void onShowInterstitial() {
        // Show the ad on the UI thread, only if it has finished loading

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    Log.d(TAG, "showed");

                }
            }
        });
    }

    /**
     * Calls loadAd directly on the current thread instead of posting it the way loadInterstitial
     * does.
     */
    public void loadInterstitials() {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            Log.d(TAG, "inter_LOADING_loadInterstitials");
            interstitialAd.loadAd(interstitialRequest);
        }
    }

    /**
     * Same load-then-show flow as showInterstitialWithProgress, but it shows inside onAdLoaded
     * itself and logs the other ad events.
     */
    public void LoadInter(final boolean canShow, final InterstitialBackListener interstitialBackListener) {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            if (!interstitialAd.isLoading() && canShow) {
                loadInterstitials();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "inter_onAdLoaded");

                        // If the ad is somehow not ready here, the caller is called back so its
                        // flow does not stall waiting for a close.
                        if (interstitialAd.isLoaded()) {
                            Log.d(TAG, "inter_isLoaded");
                            interstitialAd.show();
                        } else {
                            if (interstitialBackListener != null) {
                                interstitialBackListener.onCallMethod();
                            }
                            Log.d(TAG, "inter_isLoaded_else");
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.d(TAG, "inter_onAdFailedToLoad");
                        // Called back before super, so the caller resumes even when loading fails.
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();
                        }
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdClosed() {
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();

                        }
                        Log.d(TAG, "inter_AdClosed");
                    }


                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "inter_onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "inter_onAdClicked");
                    }

                    @Override

                    public void onAdImpression() {
                        Log.d(TAG, "inter_onAdImpression");
                    }
                });
                // Runs right after the listener is set, not when the ad appears, because loading
                // is asynchronous.
                Log.d(TAG, "inter_just_nothing");
            } else {
                if (interstitialBackListener != null) {
                    interstitialBackListener.onCallMethod();
                }
                Log.d(TAG, "inter_else");
            }
        } else {
            if (interstitialBackListener != null) {
                interstitialBackListener.onCallMethod();
            }
            Log.d(TAG, "inter_else");
        }
    }

    /**
     * Preloads without calling back. The result goes to sinter and isInter, and a failure schedules
     * the interstitialTimerOn reset so the flag does not stay true.
     */
    public void loadInterstitialwithlistener() {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "inter_LOADING_loadInterstitialwithlistener");
                    // The load and the listener assignment run together in one UI-thread runnable,
                    // so the listener is in place before any load callback can be delivered on
                    // that thread.
                    interstitialAd.loadAd(interstitialRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // A successful preload marks both sinter and isInter true, which lets
                            // the caller know a ready ad can be shown later through ShowInter.
                            sinter.setInter(true);
                            isInter = true;
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            sinter.setInter(false);
                            isInter = false;
                            // clear the interstitialTimerOn flag after 5 seconds
                            timer = new Timer();
                            // Each failure creates a fresh Timer. For example, a failure at time t
                            // clears interstitialTimerOn at t + 5000 ms, on the timer's own
                            // thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "TimerTask sec");
                                    FragmentCustom.interstitialTimerOn = false;
                                }
                            }, 5000);
                        }
                    });
                }
            });
        }
    }

    /**
     * Static entry point that shows an ad already preloaded by loadInterstitialwithlistener. It
     * relies on the static fields set by a previous constructor call.
     */
    public static void ShowInter(final boolean canShow, final InterstitialBackListener interstitialBackListener) {
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            // Example: with canShow false, or while a load is still running, nothing is shown. The
            // else branch sets sinter to true and calls back at once.
            if (!interstitialAd.isLoading() && canShow) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The listener is replaced before show() so that the close event, and the
                        // interstitialTimerOn reset after it, reach this caller.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                sinter.setInter(true);
                                Log.d(TAG, "inter_onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                Log.d(TAG, "inter_onAdFailedToLoad");
                                sinter.setInter(false);
                                if (interstitialBackListener != null) {
                                    interstitialBackListener.onCallMethod();

                                }
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdClosed() {
                                // Close path: sinter is cleared, the caller resumes, and then
                                // interstitialTimerOn is reset five seconds later.
                                sinter.setInter(false);
                                if (interstitialBackListener != null) {
                                    interstitialBackListener.onCallMethod();

                                }

                                // The delay is 5000 ms, so an ad closed at time t leaves
                                // interstitialTimerOn true until t + 5 s.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "TimerTask sec");
                                        FragmentCustom.interstitialTimerOn = false;
                                    }
                                }, 5000);
                                Log.d(TAG, "inter_AdClosed in show");
                            }


                            @Override
                            public void onAdOpened() {
                                Log.d(TAG, "inter_onAdOpened");
                            }

                            @Override
                            public void onAdClicked() {
                                // A click also clears sinter, like a close or a failed load.
                                sinter.setInter(false);
                                Log.d(TAG, "inter_onAdClicked");
                            }

                            @Override

                            public void onAdImpression() {
                                Log.d(TAG, "inter_onAdImpression");
                            }
                        });
                        // Shows at once if the preload finished. sinter is cleared right after
                        // show(), so a second call will not see it as ready.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            sinter.setInter(false);
                        } else {
                            // Not loaded yet: sinter is cleared and the caller is released
                            // immediately, without waiting for the pending load.
                            sinter.setInter(false);
                            if (interstitialBackListener != null) {
                                interstitialBackListener.onCallMethod();
                            }
                            Log.d(TAG, "inter_else_else");

                        }
                    }
                });


            } else {
                // Skip path: sinter is set true before the caller continues.
                sinter.setInter(true);
                if (interstitialBackListener != null) {
                    interstitialBackListener.onCallMethod();
                }
                Log.d(TAG, "inter_else");
            }
        } else {
            // Same skip handling when there is no ad unit id or the user is premium.
            sinter.setInter(true);
            if (interstitialBackListener != null) {
                interstitialBackListener.onCallMethod();
            }
            Log.d(TAG, "inter_else");
        }
    }


    /**
     * Reports only this instance's preload result. ShowInter updates sinter but not this field, so
     * the value stays true after the ad has been shown.
     */
    public boolean isInter() {
        return isInter;
    }


}
