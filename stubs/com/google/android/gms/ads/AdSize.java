package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdSize (the SDK is not served by any registry here): a height in dp.
 * The stand-in's ad views always take the width of their parent, so the width is not kept.
 */
public class AdSize {

    public static final int FULL_WIDTH = -1;

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
