/*
 * Robolectric tests of ActivityOfferWall and its offer cards. setUp opens the wall the way the app
 * does: it asks the shown fragment for "#OfferWall" and builds the activity from the intent that
 * call started. The tests then check the offers listed, the first card's thumbnail and rating, and
 * the links that tapping the cards opens.
 */
package com.ralberel.packages;

import static com.ralberel.packages.TestSupport.nextStarted;
import static com.ralberel.packages.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.activity.ActivityOfferWall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** J13 offer wall and J7 offer cards. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    private ActivityOfferWall offerWall;
    private RecyclerView offers;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        ActivityMain activity = TestSupport.startMain().get();
        TestSupport.shownFragment(activity).getNameFragment("#OfferWall", false);
        // Building from the started intent gives the activity the same extras that the app passed.
        offerWall = Robolectric.buildActivity(ActivityOfferWall.class, nextStarted(activity)).setup().get();
        offers = offerWall.findViewById(R.id.recycleView);
    }

    @Test
    public void offerWallListsEveryConfiguredOffer() {
        assertEquals(Arrays.asList("Truck Parking", "Road Atlas"), TestSupport.texts(offers));
    }

    @Test
    public void offerCardShowsItsOfferAndOpensItsPage() throws Exception {
        // Lays out the list so both cards are attached, then waits until the first thumbnail has a
        // drawable.
        TestSupport.layOutTall(offers);
        final ImageView thumbnail = offers.getChildAt(0).findViewById(R.id.imageViewThumbl);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumbnail.getDrawable() != null;
            }
        });
        // Delta 0 requires a rating of exactly 4.
        assertEquals(4, ((RatingBar) offers.getChildAt(0).findViewById(R.id.ratingBar)).getRating(), 0);
        // The first card's button opens a market link, while a tap on the second card as a whole
        // opens a web page.
        tap(offers, 0, R.id.button);
        assertEquals("market://details?id=com.example.parking", nextStarted(offerWall).getDataString());
        tap(offers, 1, R.id.cardView);
        assertEquals("http://www.example.com/atlas", nextStarted(offerWall).getDataString());
    }
}
