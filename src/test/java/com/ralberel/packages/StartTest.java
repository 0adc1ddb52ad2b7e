/*
 * Starts the main activity under Robolectric from reset static state, reads the toolbar title, the
 * drawer rows and the first feed's card texts, prints them, and checks them against the expected
 * start screen.
 */
package com.ralberel.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralberel.packages.activity.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J1: the start. Run alone (README), it prints what the started screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the same static counters and flags.
        TestSupport.resetAppState();
    }

    @Test
    public void startShowsToolbarDrawerAndFirstFeed() throws Exception {
        // startMain already waits until the first feed's list has an adapter.
        ActivityMain activity = TestSupport.startMain().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        List<String> rows = TestSupport.texts((RecyclerView) activity.findViewById(R.id.fragmentDrawer));
        // The returned list is laid out very tall, so texts reads every card, not just the ones on
        // screen.
        List<String> cards = TestSupport.texts(TestSupport.waitForFeed(activity));
        System.out.println("Toolbar: " + toolbar.getTitle());
        System.out.println("Drawer: " + rows);
        System.out.println("Feed cards: " + cards);

        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Trucks", toolbar.getTitle());
        // Rows are compared in order, with repeated labels counted each time.
        assertEquals(Arrays.asList("Trucks", "Trucks", "Help", "Trailers", "Trailers", "Cargo", "FAQ", "Help",
                "Extra", "More apps", "Remove ads", "Share", "Rate", "Settings"), rows);
        // The ad card has neither title view, so texts reports it as "(ad)".
        assertEquals(Arrays.asList("Heavy truck pack", "Wallpaper", "Official site", "Trailer packs",
                "How to install", "Help", "More apps", "(ad)"), cards.subList(0, 8));
        assertEquals(9, cards.size());
        // The ninth card may carry either title, and on failure the message shows the title it
        // found.
        assertTrue(cards.get(8), Arrays.asList("Truck Parking", "Road Atlas").contains(cards.get(8)));
    }
}
