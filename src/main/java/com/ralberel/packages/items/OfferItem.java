/*
 * An immutable offer entry built by ActivityMain from the configuration's offers array and shown
 * by ActivityOfferWall. Its layoutType of 7 selects the offer card.
 */
package com.ralberel.packages.items;

import com.ralberel.packages.elements.Element;

/**
 * One offer of the configuration, shown as an offer card (layout type 7).
 */
public class OfferItem extends Element {

    private String name;
    private String thumbUrl;
    private String downloadUrl;
    /**
     * 0 when the offer has no rating key, since ActivityMain reads it with optInt.
     */
    private int rating;

    public OfferItem(String name, String thumbUrl, String downloadUrl, int rating) {
        layoutType = 7;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.downloadUrl = downloadUrl;
        this.rating = rating;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getRating() {
        return rating;
    }
}
