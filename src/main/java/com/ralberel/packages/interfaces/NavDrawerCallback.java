/*
 * Receives drawer taps from AdapterNavDrawer as position and item.
 */
package com.ralberel.packages.interfaces;

import com.ralberel.packages.items.NavItem;

public interface NavDrawerCallback {

    void onNavigationDrawerItemSelected(int position, NavItem item);
}
