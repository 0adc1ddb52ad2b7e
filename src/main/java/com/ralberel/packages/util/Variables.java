package com.ralberel.packages.util;

import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.items.OfferItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide settings, filled by ActivityMain from the configuration in the assets.
 */
public class Variables {

    public static List<NavItem> navItemList = new ArrayList<>();
    // Имя пункта -> пункт, для перехода по имени фрагмента
    public static Map<String, NavItem> navItemMap = new HashMap<>();
    public static List<OfferItem> offerItemList = new ArrayList<>();
    public static String interstitialID = "";
    public static String bannerID = "";
    public static String nativeID = "";
    public static String productId = "";
    public static String mainColorStyle = "#3F51B5";
    public static boolean isNotPremium = true;
}
