/*
 * Robolectric tests of ActivityMain's toolbar options menu and navigation drawer. Menu items are
 * fired through onMenuItemSelected with items from the toolbar's own menu. Drawer rows are clicked
 * as child views and then the new feed is awaited. The tests check the activity or intent started
 * next, the screen title, the highlight color on the selected row, state kept across recreate, and
 * the drawer lock mode with one configured item. The controller is kept so a test can recreate the
 * activity.
 */
package com.ralberel.packages;

import static com.ralberel.packages.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.activity.ActivityOfferWall;
import com.ralberel.packages.activity.ActivitySettings;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.fragment.FragmentNavDrawer;
import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.util.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** J8 options menu, J9 drawer. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Expected text of the shared message, and the web page that rate falls back to.
     */
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=com.ralberel.packages";
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        controller = TestSupport.startMain();
        activity = controller.get();
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private void select(int itemId) {
        // FEATURE_OPTIONS_PANEL routes the item the same way a real menu selection does.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu().findItem(itemId));
    }

    private RecyclerView drawer() {
        // The drawer is laid out again on each access, because tests index rows as far as 13 with
        // getChildAt, which returns only attached views.
        RecyclerView drawer = activity.findViewById(R.id.fragmentDrawer);
        TestSupport.layOutTall(drawer);
        return drawer;
    }

    private void tapRow(int index) throws Exception {
        drawer().getChildAt(index).performClick();
        // Selecting a screen row loads a new feed, so the title is checked only after it appears.
        TestSupport.waitForFeed(activity);
    }

    private void assertStarted(Class<?> activityClass) {
        assertEquals(activityClass.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void optionsMenuItemsRunTheirActions() {
        assertTrue(menu().findItem(R.id.removeads).isVisible());
        select(R.id.offerwall);
        assertStarted(ActivityOfferWall.class);
        select(R.id.settings);
        assertStarted(ActivitySettings.class);
        select(R.id.share);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text is the web store link.
        assertEquals(STORE_LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        select(R.id.rate);
        assertEquals("market://details?id=com.ralberel.packages", nextStarted(activity).getDataString());
        select(R.id.removeads);
        assertTrue(Variables.isNotPremium);
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        // Registers an app that handles http VIEW intents. checkActivities(true) makes
        // startActivity throw for intents with no handler, so the market: intent fails and rate
        // must fall back to the web link.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, web);
        shadowOf(activity.getApplication()).checkActivities(true);
        select(R.id.rate);
        assertEquals(STORE_LINK, nextStarted(activity).getDataString());
    }

    @Test
    public void optionsMenuIsRefusedWhileADownloadRuns() {
        // Simulates a running download through the static counter.
        AdapterRecyclerViewCustom.downloading = 1;
        select(R.id.offerwall);
        assertNull(nextStarted(activity));
        assertEquals("Please wait. You are downloading file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsSelectOpenAndHighlight() throws Exception {
        // Row 6 opens "Trucks" and row 5 opens "Cargo". Afterwards only row 5 carries the
        // drawerSelected color, row 1 has no background, and the drawer is closed.
        tapRow(6);
        assertEquals("Trucks", activity.getTitle());
        tapRow(5);
        assertEquals("Cargo", activity.getTitle());
        int selected = activity.getResources().getColor(R.color.drawerSelected);
        assertEquals(selected, ((ColorDrawable) drawer().getChildAt(5).getBackground()).getColor());
        assertNull(drawer().getChildAt(1).getBackground());
        assertFalse(((FragmentNavDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentDrawer)).isDrawerOpen());

        FragmentNavDrawer navDrawer = (FragmentNavDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentDrawer);
        // Position 6 on its own opens "Trucks", but with an explicit "FAQ" item the screen follows
        // the item and the title becomes "Help".
        navDrawer.selectItem(6, new NavItem("FAQ", NavItem.SECTION));
        TestSupport.waitForFeed(activity);
        assertEquals("Help", activity.getTitle());
    }

    @Test
    public void selectedRowSurvivesARotation() throws Exception {
        tapRow(5);
        // Recreating simulates a configuration change; the title and the highlight on row 5 must
        // both be restored.
        activity = controller.recreate().get();
        TestSupport.waitForFeed(activity);
        assertEquals("Cargo", activity.getTitle());
        int selected = activity.getResources().getColor(R.color.drawerSelected);
        assertEquals(selected, ((ColorDrawable) drawer().getChildAt(5).getBackground()).getColor());
    }

    @Test
    public void extraRowsRunTheirActions() throws Exception {
        // Rows 9 to 13 run actions instead of opening screens: offer wall, remove ads, share, rate
        // and settings, in that order.
        drawer().getChildAt(9).performClick();
        assertStarted(ActivityOfferWall.class);
        drawer().getChildAt(10).performClick();
        assertTrue(Variables.isNotPremium);
        drawer().getChildAt(11).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
        drawer().getChildAt(12).performClick();
        assertEquals("market://details?id=com.ralberel.packages", nextStarted(activity).getDataString());
        drawer().getChildAt(13).performClick();
        assertStarted(ActivitySettings.class);
    }

    @Test
    public void singleItemConfigurationLocksTheDrawer() {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        View drawerView = activity.findViewById(R.id.fragmentDrawer);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(drawerView));
        // Clears every nav item except the first and runs setup again; with a single item the
        // drawer must be locked closed.
        Variables.navItemList.subList(1, Variables.navItemList.size()).clear();
        FragmentNavDrawer navDrawer = (FragmentNavDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentDrawer);
        navDrawer.setup(R.id.fragmentDrawer, drawerLayout, (Toolbar) activity.findViewById(R.id.toolbar));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(drawerView));
    }
}
