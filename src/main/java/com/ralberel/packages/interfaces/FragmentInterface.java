package com.ralberel.packages.interfaces;

import com.ralberel.packages.items.NavItem;

/**
 * What a content fragment asks of its host activity.
 */
public interface FragmentInterface {

    void onRemoveAds();

    void openNavigationFragment(NavItem item);

    void onShowBanner(boolean show);
}
