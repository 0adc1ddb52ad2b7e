/*
 * Holds the data for one feed entry: title, description, button text, preview image, web and
 * fragment links, download links, saved-file location, a mode and an ads flag. FragmentCustom
 * creates it for each "list_element" JSON object, fills it through the setters, and passes it to
 * the list adapter with the other parsed elements.
 */
package com.ralberel.packages.elements;

public class ElementList extends Element {

    // Загаловок
    private String textTitle;
    // Описание
    private String textDescription;
    // Текст кнопки
    private String textButton;
    // Ссылка на изображение
    private String linkPreviewImage;
    // Ссылка на сайт
    private String linkUrl;
    // Ссылка на фрагмент
    private String linkFragment;
    // Ссылка на файл
    private String linkDownload;
    /**
     * blinkDownload gets no default in the constructor, so it stays null until setBlinkDownload is
     * called. FragmentCustom always calls setBlinkDownload, and optString gives it "" when the key
     * is missing.
     */
    private String blinkDownload;
    // Путь сохраняемого файла
    private String pathSavedFile;
    // Имя файла для сохранения
    private String nameSavedFile;

    /**
     * Starts at 0. FragmentCustom's parsing never sets it, so it keeps 0 unless other code calls
     * setMode.
     */
    private int mode;
    private boolean isAds;

    /**
     * Every text field except blinkDownload starts as "", so getters return an empty string rather
     * than null. The layoutType inherited from Element is set to 1 here, and FragmentCustom later
     * overwrites it from "list_type".
     */
    public ElementList() {
        layoutType = 1;
        // default
        textTitle = "";
        textDescription = "";
        textButton = "";
        linkPreviewImage = "";
        linkUrl = "";
        linkFragment = "";
        linkDownload = "";
        pathSavedFile = "";
        nameSavedFile = "";
        mode = 0;
        isAds = false;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextDescription() {
        return textDescription;
    }

    public void setTextDescription(String textDescription) {
        this.textDescription = textDescription;
    }

    public String getTextButton() {
        return textButton;
    }

    public void setTextButton(String textButton) {
        this.textButton = textButton;
    }

    public String getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public void setLinkPreviewImage(String linkPreviewImage) {
        this.linkPreviewImage = linkPreviewImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkFragment() {
        return linkFragment;
    }

    public void setLinkFragment(String linkFragment) {
        this.linkFragment = linkFragment;
    }

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }

    public String getBlinkDownload() {
        return blinkDownload;
    }

    public void setBlinkDownload(String blinkDownload) {
        this.blinkDownload = blinkDownload;
    }

    public String getPathSavedFile() {
        return pathSavedFile;
    }

    public void setPathSavedFile(String pathSavedFile) {
        this.pathSavedFile = pathSavedFile;
    }

    public String getNameSavedFile() {
        return nameSavedFile;
    }

    public void setNameSavedFile(String nameSavedFile) {
        this.nameSavedFile = nameSavedFile;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
