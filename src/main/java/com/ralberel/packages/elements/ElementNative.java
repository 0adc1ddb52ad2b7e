package com.ralberel.packages.elements;

/**
 * Native ad entry. An empty ID or a zero height makes the card use the configured defaults.
 */
public class ElementNative extends Element {

    private String nativeID;
    private int nativeHeight;

    public ElementNative() {
        layoutType = 10;
        nativeID = "";
        nativeHeight = 0;
    }

    public String getNativeID() {
        return nativeID;
    }

    public void setNativeID(String nativeID) {
        this.nativeID = nativeID;
    }

    public int getNativeHeight() {
        return nativeHeight;
    }

    public void setNativeHeight(int nativeHeight) {
        this.nativeHeight = nativeHeight;
    }
}
