/*
 * Holds one submenu entry: a title, a preview image, the name of the fragment to open and an ads
 * flag. The constructor sets layoutType to 8, and FragmentCustom fills the fields from a
 * "menu_element_s" JSON object.
 */
package com.ralberel.packages.elements;

public class ElementMenu_S extends Element {

    // Загаловок
    private String textTitle;
    // Ссылка на изображение
    private String linkPreviewImage;
    // Ссылка на фрагмент
    private String linkFragment;
    /**
     * This field is a boxed Boolean, but its accessors use boolean. The constructor sets it to
     * false, and setAds can only store an autoboxed non-null value, so the unboxing in isAds()
     * always has a value.
     */
    private Boolean isAds;

    public ElementMenu_S() {
        layoutType = 8;
        textTitle = "";
        linkPreviewImage = "";
        linkFragment = "";
        isAds = false;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public void setLinkPreviewImage(String linkPreviewImage) {
        this.linkPreviewImage = linkPreviewImage;
    }

    public String getLinkFragment() {
        return linkFragment;
    }

    public void setLinkFragment(String linkFragment) {
        this.linkFragment = linkFragment;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }
}
