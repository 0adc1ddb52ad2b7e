/*
 * Shows a feed described by a JSON array string taken from the fragment's arguments. onCreateView
 * starts the getCustomElements task, which turns each array entry into an Element on a background
 * thread according to its "id". onPostExecute then picks a linear or staggered-grid layout from
 * the column count, attaches an AdapterRecyclerViewCustom, and may start loading an interstitial.
 * columnLayoutNumber is state shared across threads: the task writes it while parsing a
 * "settings_element" and reads it when it builds the list.
 */
package com.ralberel.packages.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.ads.inter;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.elements.ElementList;
import com.ralberel.packages.elements.ElementMenu;
import com.ralberel.packages.elements.ElementMenu_S;
import com.ralberel.packages.elements.ElementNative;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.util.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCustom extends FragmentAbstract {

    private static final String TAG = "FragmentCustom";
    private View rootView;
    /**
     * Defaults to 1, a single-column list. Only a "settings_element" entry changes it, and a later
     * such entry overwrites an earlier one.
     */
    private int columnLayoutNumber = 1;
    // Включить\Выключить таймер
    public static boolean interstitialTimerOn;
    // Включить\Выключить интер
    public boolean interLoaded;
    // TimeOut
    private long timeout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom, container, false);
        // This makes the options menu inherited from FragmentAbstract appear for this fragment.
        setHasOptionsMenu(true);
        // The feed text is element 0 of the string array stored under ActivityMain.FRAGMENT_DATA.
        // If the arguments or that array are missing, the exception is printed, no task starts,
        // and the inflated view is returned without a list.
        try {
            new getCustomElements(
                    getContext()
            ).execute(
                    getArguments().getStringArray(ActivityMain.FRAGMENT_DATA)[0]
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Runs on the UI thread, posted there by the parsing task, and only tells the host whether to
     * show the banner. An exception, such as a null host after detach, is printed and ignored.
     */
    private void setSettingsFragment(boolean onInterstitial, boolean onBanner) {
        try {
            Log.d(TAG, "setSettingsFragment");
            mFragmentInterface.onShowBanner(onBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigation is deferred into the listener: openNewFragment(name) runs only when
     * AdsInterstitial.ShowInter calls onCallMethod. showInterstitial is passed through unchanged.
     */
    public void getNameFragment(final String name, boolean showInterstitial) {
        try {
            AdsInterstitial.ShowInter(showInterstitial, new InterstitialBackListener() {
                @Override
                public void onCallMethod() {
                    openNewFragment(name);
                    super.onCallMethod();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 until a parsed "settings_element" sets it. After that it holds that entry's
     * "column_layout", or 0 if the key was missing.
     */
    public int getColumnLayoutNumber() {
        return columnLayoutNumber;
    }

    // Выборка из json массива, и формирование списка вьюхи для вывода
    public class getCustomElements extends AsyncTask<String, String, List<Element>> {

        /**
         * Kept so the background code can reach runOnUiThread. It must be an Activity, or the cast
         * in the settings case throws.
         */
        private Context context;

        public getCustomElements(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute");
        }

        @Override
        protected List<Element> doInBackground(String... strings) {
            // The start time is stored in the shared field. After the loop it is replaced by the
            // elapsed milliseconds, which are only logged.
            timeout = System.currentTimeMillis();
            List<Element> elementList = new ArrayList<>();
            JSONObject jsonObject;
            JSONArray jsonArray = null;
            // A string that cannot be parsed as a JSON array leaves jsonArray null. The task then
            // returns an empty list, so the screen shows no items.
            try {
                jsonArray = new JSONArray(strings[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null) {
                // Выборка из массива
                for (int i = 0; i != jsonArray.length(); i++) {
                    // Reset on each pass, so an entry that cannot be read is skipped instead of
                    // reusing the previous object.
                    jsonObject = null;
                    try {
                        jsonObject = (JSONObject) jsonArray.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        // optString returns "" for an entry with no "id". That, like any
                        // unrecognised id, matches no case, so the entry adds nothing.
                        switch (jsonObject.optString("id")) {

                            // Элемент настроек
                            case "settings_element": {
                                // A missing "column_layout" gives 0 through optInt, and
                                // onPostExecute treats 0 like 1, as a linear list.
                                columnLayoutNumber = jsonObject.optInt("column_layout");
                                final boolean onInterstitial = jsonObject.optBoolean("on_interstitial");
                                // Copied into finals so the Runnable can read them on the UI
                                // thread, where setSettingsFragment has to run. The task's own
                                // context is used, since the fragment may have left meanwhile.
                                final boolean onBanner = jsonObject.optBoolean("on_banner");
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setSettingsFragment(onInterstitial, onBanner);
                                    }
                                });
                                break;
                            }

                            // Элемент для ленты
                            case "list_element": {
                                ElementList element = new ElementList();
                                // For missing keys, optString returns "" and optBoolean returns
                                // false, so every field is assigned and none is left null.
                                element.setTextTitle(jsonObject.optString("list_text_title"));
                                element.setTextDescription(jsonObject.optString("list_text_description"));
                                element.setTextButton(jsonObject.optString("list_text_button"));
                                element.setLinkPreviewImage(jsonObject.optString("list_link_preview_image"));
                                element.setLinkUrl(jsonObject.optString("list_link_url"));
                                element.setLinkFragment(jsonObject.optString("list_link_fragment"));
                                element.setLinkDownload(jsonObject.optString("list_download_link_file"));
                                element.setBlinkDownload(jsonObject.optString("list_download_blink_file"));
                                element.setPathSavedFile(jsonObject.optString("list_download_path_file"));
                                // Replaces the constructor's layoutType of 1 with "list_type". A
                                // missing key gives 0, not 1.
                                element.setLayoutType(jsonObject.optInt("list_type"));
                                element.setAds(jsonObject.optBoolean("list_is_ads"));
                                elementList.add(element);
                                break;
                            }

                            // Элемент для меню
                            case "menu_element": {
                                // "menu_element" and "menu_element_s" read the same four keys and
                                // differ only in the class they create.
                                ElementMenu element = new ElementMenu();
                                element.setTextTitle(jsonObject.optString("menu_text_title"));
                                element.setLinkPreviewImage(jsonObject.optString("menu_link_preview_image"));
                                element.setLinkFragment(jsonObject.optString("menu_link_fragment"));
                                element.setAds(jsonObject.optBoolean("menu_is_ads"));
                                elementList.add(element);
                                break;
                            }

                            // Элемент для суб меню
                            case "menu_element_s": {
                                ElementMenu_S element = new ElementMenu_S();
                                element.setTextTitle(jsonObject.optString("menu_text_title"));
                                element.setLinkPreviewImage(jsonObject.optString("menu_link_preview_image"));
                                element.setLinkFragment(jsonObject.optString("menu_link_fragment"));
                                element.setAds(jsonObject.optBoolean("menu_is_ads"));
                                elementList.add(element);
                                break;
                            }

                            case "native_ads_element": {
                                // Only the native ad id and height are copied. A missing height
                                // becomes 0.
                                ElementNative element = new ElementNative();
                                element.setNativeID(jsonObject.optString("native_id"));
                                element.setNativeHeight(jsonObject.optInt("native_height"));
                                elementList.add(element);
                                break;
                            }

                            // Случайный оффер из списка
                            case "offer_element": {
                                try {
                                    if (Variables.offerItemList != null && !Variables.offerItemList.isEmpty()) {
                                        // nextInt(size) returns an index from 0 to size-1; with 3
                                        // offers it picks 0, 1 or 2. A null or empty offer list
                                        // adds nothing. Each "offer_element" draws on its own, so
                                        // two entries can add the same offer object.
                                        int rand = new Random().nextInt(Variables.offerItemList.size());
                                        elementList.add(Variables.offerItemList.get(rand));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            timeout = System.currentTimeMillis() - timeout;
            Log.d(TAG, "TimeOut: getCustomElementList " + timeout);
            // The list keeps the JSON order of the entries that produced elements. Settings
            // entries add none.
            return elementList;
        }

        @Override
        protected void onPostExecute(List<Element> elements) {
            // The fragment may have been replaced while the feed was parsed (a rotation restores
            // it, then the start opens the selected item anew); it then has no context left.
            if (!isAdded()) {
                return;
            }
            // Анимация при заходе в фрагмент
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_waterfall);
            RecyclerView recyclerView = rootView.findViewById(R.id.recycleView);
            // Если кол-во колонок > 1
            if (columnLayoutNumber > 1) {
                // For example, "column_layout" 3 gives three vertical staggered columns, while 0
                // or 1 fall through to the linear manager.
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(columnLayoutNumber, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(manager);
            } else {
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(manager);
            }
            recyclerView.setHasFixedSize(true);
            // The adapter receives this fragment along with the context and the parsed elements.
            AdapterRecyclerViewCustom adapter = new AdapterRecyclerViewCustom(getContext(), FragmentCustom.this, elements);
            // The layout animation is set before the adapter, so it plays when the first items are
            // laid out.
            recyclerView.setLayoutAnimation(controller);
            recyclerView.setAdapter(adapter);

            Log.d(TAG, "interstitialTimerOn = " + interstitialTimerOn);

            try {
                // interstitialTimerOn is static and shared by every FragmentCustom. An interstitial
                // is loaded only when both interstitialTimerOn and inter.loaded are false, and any
                // failure is logged, not thrown.
                if (!interstitialTimerOn) {
                    interLoaded = inter.loaded;
                    Log.d(TAG, "interLoaded = " + interLoaded);
                    if (!interLoaded) {
                        Log.d(TAG, "isInter");
                        adsInterstitial = new AdsInterstitial(getContext());
                        Log.d(TAG, "New ads frag");
                        adsInterstitial.loadInterstitialwithlistener();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "onPostExecute");
        }
    }
}
