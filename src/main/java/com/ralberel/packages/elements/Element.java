package com.ralberel.packages.elements;

/**
 * Base of every feed entry. The layout type picks the card that AdapterRecyclerViewCustom binds.
 */
public class Element {

    protected int layoutType;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
