/*
 * Builds the main screen from a JSON configuration in the assets. loadConfiguration fills the
 * shared Variables (ad unit IDs, product ID, drawer items, offers) before anything reads them.
 * onCreate then checks the purchase, starts the image loader and hands the drawer its views.
 * Drawer taps come back through onNavigationDrawerItemSelected, which either swaps the content
 * fragment in the container or runs an extra action. Content fragments call back through
 * openNavigationFragment, onShowBanner and onRemoveAds, with the premium state shared through
 * Variables.isNotPremium.
 */
package com.ralberel.packages.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.packages.R;
import com.ralberel.packages.ads.AdsNative;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.fragment.FragmentNavDrawer;
import com.ralberel.packages.interfaces.FragmentInterface;
import com.ralberel.packages.interfaces.NavDrawerCallback;
import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.PermissionManager;
import com.ralberel.packages.util.Variables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Scanner;

import billing.BillingStandIn;

/**
 * The start: reads the configuration from the assets, then shows the toolbar, the drawer and the
 * feed of the selected drawer item.
 */
public class ActivityMain extends AppCompatActivity implements FragmentInterface, NavDrawerCallback {

    /**
     * Key under which openNavigationFragment stores the feed JSON as a one-element string array.
     */
    public static final String FRAGMENT_DATA = "fragment_data";
    private static final String CONFIGURATION = "configuration.json";
    /**
     * Height in dp of the banner ad view; AdsNative's own default is 250.
     */
    private static final int BANNER_HEIGHT = 50;
    private FragmentNavDrawer fragmentNavDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the product ID checked on the next line and every ad ID are
        // read from the configuration.
        loadConfiguration();
        Variables.isNotPremium = !BillingStandIn.isPurchased(this, Variables.productId);
        // The image loader is a process-wide singleton, so only the first creation in a process
        // initialises it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The drawer fragment is declared in the layout, so it exists after setContentView. setup
        // needs its container ID, the DrawerLayout and the toolbar before loadInitialItem is asked
        // to show a starting item.
        fragmentNavDrawer = (FragmentNavDrawer) getSupportFragmentManager().findFragmentById(R.id.fragmentDrawer);
        fragmentNavDrawer.setup(R.id.fragmentDrawer, findViewById(R.id.drawerLayout), toolbar);
        fragmentNavDrawer.loadInitialItem();
    }

    // Настройки приложения из assets
    private void loadConfiguration() {
        try {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw, and the catch below leaves the
            // defaults.
            JSONObject configuration = new JSONObject(new Scanner(getAssets().open(CONFIGURATION), "UTF-8").useDelimiter("\\A").next());
            // optString returns an empty string for a missing ID key, while a missing main_color
            // keeps the current colour.
            Variables.mainColorStyle = configuration.optString("main_color", Variables.mainColorStyle);
            Variables.interstitialID = configuration.optString("interstitial_id");
            Variables.bannerID = configuration.optString("banner_id");
            Variables.nativeID = configuration.optString("native_id");
            Variables.productId = configuration.optString("product_id");

            // Both collections are cleared first so a second creation of the activity does not
            // append duplicates. If two items share a name, navItemMap keeps the last one.
            Variables.navItemList.clear();
            Variables.navItemMap.clear();
            JSONArray navigation = configuration.getJSONArray("navigation");
            for (int i = 0; i < navigation.length(); i++) {
                JSONObject item = navigation.getJSONObject(i);
                // getIdentifier yields 0 when the icon name has no drawable, and missing flags
                // read as false. A missing name or data array throws and ends the loop, keeping
                // the items added so far.
                NavItem navItem = new NavItem(item.getString("name"),
                        getResources().getIdentifier(item.optString("icon"), "drawable", getPackageName()),
                        NavItem.ITEM, item.getJSONArray("data").toString(), item.optBoolean("visible"),
                        item.optBoolean("misible"), item.optBoolean("pisible"), item.optBoolean("fisible"));
                Variables.navItemList.add(navItem);
                Variables.navItemMap.put(navItem.getText(), navItem);
            }

            Variables.offerItemList.clear();
            JSONArray offers = configuration.getJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                Variables.offerItemList.add(new OfferItem(offer.getString("name"), offer.optString("thumb_url"),
                        offer.optString("download_url"), offer.optInt("rating")));
            }
        } catch (Exception e) {
            // Any failure is only logged: values set before the failing key keep their new
            // contents, and the rest keep what they had.
            e.printStackTrace();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, NavItem item) {
        // Every type but EXTRA opens a feed. EXTRA rows are told apart only by their text matching
        // a string resource, and text that matches none does nothing.
        if (item.getType() != NavItem.EXTRA) {
            openNavigationFragment(item);
        } else if (item.getText().equals(getString(R.string.offerwal_activity))) {
            Helper.initOpenActivity(this, ActivityOfferWall.class);
        } else if (item.getText().equals(getString(R.string.remove_ads))) {
            onRemoveAds();
        } else if (item.getText().equals(getString(R.string.share))) {
            Helper.initShareApplication(this);
        } else if (item.getText().equals(getString(R.string.rate))) {
            Helper.initRateApplication(this);
        } else if (item.getText().equals(getString(R.string.settings))) {
            Helper.initOpenActivity(this, ActivitySettings.class);
        }
    }

    @Override
    public void openNavigationFragment(NavItem item) {
        Bundle arguments = new Bundle();
        // The fragment reads the feed JSON from this array under FRAGMENT_DATA.
        arguments.putStringArray(FRAGMENT_DATA, new String[]{item.getData()});
        FragmentCustom fragment = new FragmentCustom();
        fragment.setArguments(arguments);
        // replace drops whatever feed fragment was in the container before.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(item.getText());
    }

    @Override
    public void onRemoveAds() {
        // Only a purchase that reports success clears the premium flag and hides the banner;
        // otherwise ads stay as they are.
        if (BillingStandIn.purchase(this, Variables.productId)) {
            Variables.isNotPremium = false;
            onShowBanner(false);
        }
    }

    @Override
    public void onShowBanner(boolean show) {
        ViewGroup banner = findViewById(R.id.banner);
        // Cleared on every call so repeated calls never stack ad views. The banner shows only when
        // asked and the user is not premium; for example, show true after a purchase still hides
        // it.
        banner.removeAllViews();
        if (show && Variables.isNotPremium) {
            banner.addView(new AdsNative(this, Variables.bannerID, BANNER_HEIGHT).getNativeAdView());
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a storage callback queued by PermissionManager can run.
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }
}
