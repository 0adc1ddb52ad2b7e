package com.ralberel.packages.items;

/**
 * One drawer row. Configured items (ITEM) carry their feed as JSON text and say in which drawer
 * groups they show: truck (visible), trailer (misible, pisible) and faq (fisible).
 */
public class NavItem {

    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int TOP = 2;
    public static final int EXTRA = 3;

    private String text;
    private int drawable;
    private int type;
    private String data;
    private boolean visible;
    private boolean misible;
    private boolean pisible;
    private boolean fisible;

    public NavItem(String text, int type) {
        this(text, 0, type);
    }

    public NavItem(String text, int drawable, int type) {
        this(text, drawable, type, "", false, false, false, false);
    }

    public NavItem(String text, int drawable, int type, String data,
                   boolean visible, boolean misible, boolean pisible, boolean fisible) {
        this.text = text;
        this.drawable = drawable;
        this.type = type;
        this.data = data;
        this.visible = visible;
        this.misible = misible;
        this.pisible = pisible;
        this.fisible = fisible;
    }

    public String getText() {
        return text;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getType() {
        return type;
    }

    // Лента фрагмента в виде json массива
    public String getData() {
        return data;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMisible() {
        return misible;
    }

    public boolean isPisible() {
        return pisible;
    }

    public boolean isFisible() {
        return fisible;
    }
}
