package com.ralberel.packages.ads;

/**
 * Holds whether an interstitial is loaded and waiting to be shown; while it is, FragmentCustom
 * does not preload another one.
 */
public class inter {

    public static boolean loaded;

    public void setInter(boolean inter) {
        loaded = inter;
    }
}
