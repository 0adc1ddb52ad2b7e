package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdSize (the SDK is not served by any registry here): a width and a
 * height in dp, FULL_WIDTH meaning the width of the parent.
 */
public class AdSize {

    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
