package com.ralberel.packages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.ads.inter;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.items.NavItem;
import com.ralberel.packages.util.FileManager;
import com.ralberel.packages.util.FileManagerIMG;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the tests: the app's static state, waiting for its threads, reading its screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app keeps its state in static fields, which outlive one test. */
    public static void resetAppState() {
        FragmentCustom.interstitialTimerOn = false;
        inter.loaded = false;
        AdapterRecyclerViewCustom.downloading = 0;
        FileManager.stopped = 0;
        FileManager.running = 0;
        FileManager.progress = 0;
        FileManagerIMG.stopped = 0;
        FileManagerIMG.running = 0;
        FileManagerIMG.progress = 0;
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public static ActivityController<ActivityMain> startMain() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        waitForFeed(controller.get());
        return controller;
    }

    /** Opens a feed that the test hands in, as the app opens a navigation item's feed. */
    public static RecyclerView openFeed(ActivityMain activity, String json) throws Exception {
        activity.openNavigationFragment(new NavItem("Test", 0, NavItem.ITEM, json, false, false, false, false));
        return waitForFeed(activity);
    }

    public static FragmentCustom shownFragment(ActivityMain activity) {
        return (FragmentCustom) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the view of the given id in row index of a laid out list. */
    public static void tap(RecyclerView list, int index, int viewId) {
        list.getChildAt(index).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The title (or drawer text) of every row of a list, "(ad)" for an ad card. */
    public static List<String> texts(RecyclerView list) {
        layOutTall(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.textViewTitle);
            TextView name = row.findViewById(R.id.itemName);
            TextView text = title != null ? title : name;
            texts.add(text != null ? text.getText().toString() : "(ad)");
        }
        return texts;
    }

    /** Lays the list out tall enough for every card to be a child view. */
    public static void layOutTall(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    /** Waits until the shown feed has its cards laid out, and returns its list. */
    public static RecyclerView waitForFeed(final ActivityMain activity) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View container = activity.findViewById(R.id.container);
                list[0] = container.findViewById(R.id.recycleView);
                return list[0] != null && list[0].getAdapter() != null;
            }
        });
        layOutTall(list[0]);
        return list[0];
    }
}
