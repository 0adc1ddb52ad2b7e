/*
 * Runs the navigation drawer. It builds a sectioned NavItem list from Variables.navItemList plus
 * fixed extra entries, shows it in a RecyclerView through AdapterNavDrawer, and forwards chosen
 * items to the host activity through NavDrawerCallback. The fragment is also the adapter's
 * callback, so taps come back to onNavigationDrawerItemSelected, go on to selectItem, and from
 * there reach the activity. The selected position is saved in the instance state, restored in
 * onCreate, and reselected by loadInitialItem. The host must call setup before opening, closing or
 * configuration changes, because only setup assigns the drawer layout and the toggle.
 */
package com.ralberel.packages.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.packages.R;
import com.ralberel.packages.adapter.AdapterNavDrawer;
import com.ralberel.packages.interfaces.NavDrawerCallback;
import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.util.Variables;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavDrawer extends Fragment implements NavDrawerCallback {

    // Запущен ли обычный диалог раскрытия дровера (false)
    private final boolean USE_NEW_DRAWER = false;

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private RecyclerView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private View mFragmentContainerView;
    private NavDrawerCallback mCallbacks;
    /**
     * An index into the built list, with headers counted. It is 0 on a fresh start, and after
     * selectItem it always points at a non-header item.
     */
    private int mCurrentSelectedPosition;
    /**
     * Built on first use and then reused, so later changes to navItemList or to premium state only
     * show up in a new fragment instance.
     */
    private List<NavItem> mConfiguration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_fragment, container, false);
        mDrawerList = view.findViewById(R.id.drawerList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mDrawerList.setLayoutManager(llm);
        mDrawerList.setHasFixedSize(true);
        // With no item animator, changes to the selection highlight appear at once, without change
        // animations.
        mDrawerList.setItemAnimator(null);
        // The adapter is given this fragment, and setNavigationDrawerCallbacks makes its taps
        // arrive at onNavigationDrawerItemSelected.
        AdapterNavDrawer adapter = new AdapterNavDrawer(getConfiguration(), this);
        adapter.setNavigationDrawerCallbacks(this);
        mDrawerList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the position saved in onSaveInstanceState. Without saved state it stays 0.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is rethrown with a message naming the interface that the activity must
            // implement.
            mCallbacks = (NavDrawerCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavDrawerCallback.");
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle) {
        this.mActionBarDrawerToggle = actionBarDrawerToggle;
    }

    public void loadInitialItem() {
        List<NavItem> items = getConfiguration();
        // Reselects the saved position, or 0 on a fresh start. Because index 0 is the first
        // section header, selectItem moves on to the item after it. onCreateView must have run
        // first, since selectItem reads mDrawerList's adapter.
        selectItem(mCurrentSelectedPosition, items.get(mCurrentSelectedPosition));
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // When the drawer opens or closes, the toggle asks the activity to rebuild its options
        // menu. This is skipped once the fragment is no longer added, because it has no activity
        // then.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }
        };
        if(!USE_NEW_DRAWER) {
            // syncState is posted so it runs after the current pass, letting the drawer icon match
            // the drawer's restored open or closed state.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mActionBarDrawerToggle.syncState();
                }
            });
        }
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // Если пункт меню (drawer) один, то запрещаем выдвигаться дроверу
        if (Variables.navItemList.size() == 1) {
            // With a single configured item, the indicator is hidden and the drawer is locked
            // closed. The count is of Variables.navItemList, not of the built list with its
            // headers and extras.
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void openDrawer(){
        // mFragmentContainerView and mDrawerLayout are both assigned in setup, so this needs setup
        // to have run.
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer(){
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public void selectItem(int position, NavItem item) {
        // Headers cannot be selected: the position moves forward one step and is tried again, so
        // several headers in a row are skipped in turn. For example, if the first section is
        // empty, the "trailer" header sits at 1 and a start at 0 ends on index 2.
        if (item.getType() == NavItem.SECTION || item.getType() == NavItem.TOP) {
            position += 1;
            NavItem nextItem = getConfiguration().get(position);
            selectItem(position, nextItem);
            return;
        }
        mCurrentSelectedPosition = position;
        // The drawer is closed only when setup has assigned a layout.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // The selection is forwarded only while the fragment is attached. After onDetach it still
        // updates the highlight, but nothing opens.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position, item);
        }
        // The highlight is updated last, on the same position that was forwarded.
        AdapterNavDrawer adapter = (AdapterNavDrawer) mDrawerList.getAdapter();
        adapter.selectPosition(position);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's icon in step after a configuration change such as rotation. This
        // needs the toggle created in setup.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, NavItem item) {
        // Taps on section headers are dropped here. TOP items pass through, and selectItem moves
        // past them.
        if(item.getType() != NavItem.SECTION)
            selectItem(position, item);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    private List<NavItem> getConfiguration() {
        if (mConfiguration == null) {
            mConfiguration = getNavFragment();
        }
        return mConfiguration;
    }

    private List<NavItem> getNavFragment(){

        // Создаем список: разделы и видимые в них пункты, затем дополнительные пункты
        List<NavItem> items = new ArrayList<>();

        // The order is fixed: the "truck" header with isVisible items, the "trailer" header with
        // isMisible and then isPisible items, the "faq" header with isFisible items, then the
        // "extra" header and its actions. An item with several of these flags set appears once in
        // each matching group, and each group keeps navItemList order.
        items.add(new NavItem(getString(R.string.truck), NavItem.SECTION));
        for (NavItem navItem : Variables.navItemList) {
            if(navItem.isVisible()) items.add(navItem);
        }
        items.add(new NavItem(getString(R.string.trailer), NavItem.SECTION));
        for (NavItem navItem : Variables.navItemList) {
            if(navItem.isMisible()) items.add(navItem);
        }
        for (NavItem navItem : Variables.navItemList) {
            if(navItem.isPisible()) items.add(navItem);
        }
        items.add(new NavItem(getString(R.string.faq), NavItem.SECTION));
        for (NavItem navItem : Variables.navItemList) {
            if(navItem.isFisible()) items.add(navItem);
        }
        items.add(new NavItem(getString(R.string.extra), NavItem.SECTION));
        items.add(new NavItem(getString(R.string.offerwal_activity), R.drawable.ic_apps, NavItem.EXTRA));
        // Remove-ads uses the same test as FragmentAbstract's menu. When the entry is left out,
        // share, rate and settings each move up one position, which changes what a saved position
        // points at.
        if(Variables.isNotPremium && !Variables.productId.equals(""))
            items.add(new NavItem(getString(R.string.remove_ads), R.drawable.ic_removeads, NavItem.EXTRA));
        items.add(new NavItem(getString(R.string.share), R.drawable.ic_share, NavItem.EXTRA));
        items.add(new NavItem(getString(R.string.rate), R.drawable.ic_rate, NavItem.EXTRA));
        items.add(new NavItem(getString(R.string.settings), R.drawable.ic_settings, NavItem.EXTRA));

        return items;
    }
}
