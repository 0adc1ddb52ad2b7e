/*
 * Content fragments share an options menu and navigation by name, and both lead to the host's
 * FragmentInterface or to Helper calls. The host reference is taken in onAttach and cleared in
 * onDetach, so actions that call the host need the fragment to be attached. Both entry points
 * first read the static AdapterRecyclerViewCustom.downloading counter and stop with a centred
 * toast while it is above zero.
 */
package com.ralberel.packages.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityOfferWall;
import com.ralberel.packages.activity.ActivitySettings;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.ads.inter;
import com.ralberel.packages.interfaces.FragmentInterface;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.Variables;

/**
 * Base for content fragments: the shared options menu, and navigation by name that is refused
 * while downloading is above zero.
 */
public class FragmentAbstract extends Fragment {

    private static final String TAG = "Resume";
    public inter sinter;
    /**
     * FragmentCustom assigns this when it starts loading an interstitial after its feed has been
     * shown.
     */
    protected AdsInterstitial adsInterstitial;
    public FragmentInterface mFragmentInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // FragmentInterface, so every activity hosting these fragments must implement it.
        mFragmentInterface = (FragmentInterface)context;
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFragmentInterface != null) {
            // Clearing the reference keeps a detached fragment from holding on to the old
            // activity.
            mFragmentInterface = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.custom_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.removeads);
        // The remove-ads item is hidden for premium users (isNotPremium false) and when no product
        // id is set. FragmentNavDrawer uses the same test for its remove-ads entry.
        if(!Variables.isNotPremium || Variables.productId.equals("")) item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While downloading is above zero, every menu item is consumed with a toast and no action
        // runs.
        if(AdapterRecyclerViewCustom.downloading > 0){
            Toast toast = Toast.makeText(getContext(), "Please wait. You are downloading file.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.removeads:
                mFragmentInterface.onRemoveAds();
                return true;

            case R.id.offerwall:
                Helper.initOpenActivity(getContext(), ActivityOfferWall.class);
                return true;

            case R.id.rate:
                Helper.initRateApplication(getContext());
                return true;

            case R.id.share:
                Helper.initShareApplication(getContext());
                return true;

            case R.id.settings:
                Helper.initOpenActivity(getContext(), ActivitySettings.class);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Переход по ссылке
    public void initOpenUrl(String url, boolean isVerification) {
        // The url is first passed through Helper.onVerificationUrl, and the returned string is
        // opened with an ACTION_VIEW intent, so the system chooses the app that handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.onVerificationUrl(url))));
    }

    // Переход по имени фрагмента
    protected void openNewFragment(String name){
        // This is the same guard the menu uses, but here the method just returns after the toast,
        // so the requested navigation is dropped rather than queued.
        if(AdapterRecyclerViewCustom.downloading > 0){
            Toast toast = Toast.makeText(getContext(), "Please wait. You are downloading file.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Names starting with '#' run the same actions as the matching menu items. Any other name,
        // for example "News", is looked up in Variables.navItemMap, and the host opens the result
        // through openNavigationFragment.
        if(name.equals("#OfferWall"))
            Helper.initOpenActivity(getContext(), ActivityOfferWall.class);
        else if(name.equals("#Share"))
            Helper.initShareApplication(getContext());
        else if(name.equals("#Rate"))
            Helper.initRateApplication(getContext());
        else if(name.equals("#RemoveAds"))
            mFragmentInterface.onRemoveAds();
        else if(name.equals("#Settings"))
            Helper.initOpenActivity(getContext(), ActivitySettings.class);

        else mFragmentInterface.openNavigationFragment(Variables.navItemMap.get(name));
    }


}
