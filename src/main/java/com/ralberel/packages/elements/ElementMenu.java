package com.ralberel.packages.elements;

/**
 * Menu entry, filled from the same "menu_*" keys as ElementMenu_S; only layout type 6 differs.
 */
public class ElementMenu extends ElementMenu_S {

    public ElementMenu() {
        layoutType = 6;
    }
}
