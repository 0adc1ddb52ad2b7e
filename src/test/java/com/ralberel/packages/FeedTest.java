/*
 * Robolectric tests of the cards that ActivityMain's feed builds from JSON. They cover the view
 * types and bound content of the default feed loaded in setUp, parsing of feeds passed to
 * openFeed, rebinding a holder to an element with fewer fields, and card actions. Those actions
 * open URLs, switch to navigation items by name, or run fixed "#" names that start activities and
 * intents. Titles and links such as "Trucks", "Trailers" and the example.com pages come from the
 * default configuration that setUp loads. A running download, simulated by setting the static
 * counter, must block navigation.
 */
package com.ralberel.packages;

import static com.ralberel.packages.TestSupport.nextStarted;
import static com.ralberel.packages.TestSupport.openFeed;
import static com.ralberel.packages.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.activity.ActivityOfferWall;
import com.ralberel.packages.activity.ActivitySettings;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.util.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** J2 feed cards, J3 open URL, J4 open by name. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private ActivityMain activity;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        activity = TestSupport.startMain().get();
        feed = TestSupport.waitForFeed(activity);
    }

    @Test
    public void cardsAreBoundFromTheirElements() {
        // Expected view type for each position of the default feed in order; type 7 comes last and
        // 9 does not appear.
        int[] types = {1, 2, 3, 4, 5, 6, 8, 10, 7};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], feed.getAdapter().getItemViewType(i));
        }
        View first = feed.getChildAt(0);
        CharSequence description = ((TextView) first.findViewById(R.id.textViewDescription)).getText();
        assertEquals("New truck skins for the season.", description.toString());
        // Exactly one StyleSpan covers the first three characters, so the description is bound as
        // styled text rather than plain text.
        assertEquals(1, ((Spanned) description).getSpans(0, 3, StyleSpan.class).length);
        Button button = first.findViewById(R.id.buttonView);
        assertEquals("Download", button.getText().toString());
        // The background's first layer is tinted with the configured main color in SRC mode; the
        // assertion compares the expected filter with the one on that layer.
        assertEquals(new PorterDuffColorFilter(Color.parseColor(Variables.mainColorStyle), PorterDuff.Mode.SRC),
                ((LayerDrawable) button.getBackground()).getDrawable(0).getColorFilter());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageViewItem).getVisibility());
        assertEquals(View.GONE, feed.getChildAt(1).findViewById(R.id.imageViewItem).getVisibility());
        assertEquals(View.GONE, feed.getChildAt(4).findViewById(R.id.buttonView).getVisibility());
    }

    @Test
    public void settingsElementLaysTheFeedOutInTwoColumns() throws Exception {
        // Opening "Trailers" must give both the list's StaggeredGridLayoutManager and the fragment
        // a column count of 2, taken from that feed's settings element.
        activity.openNavigationFragment(Variables.navItemMap.get("Trailers"));
        RecyclerView trailers = TestSupport.waitForFeed(activity);
        assertEquals(2, ((StaggeredGridLayoutManager) trailers.getLayoutManager()).getSpanCount());
        assertEquals(2, TestSupport.shownFragment(activity).getColumnLayoutNumber());
    }

    @Test
    public void unknownEntriesAreSkippedAndInvalidJsonGivesAnEmptyFeed() throws Exception {
        // The entry with an unknown id and the one with no id are dropped, and only the
        // list_element remains. Text that is not JSON yields zero items rather than an exception.
        RecyclerView list = openFeed(activity, "[{\"id\": \"nope\"}, {\"list_text_title\": \"No id\"},"
                + " {\"id\": \"list_element\", \"list_type\": 1, \"list_text_title\": \"Kept\"}]");
        assertEquals(Collections.singletonList("Kept"), TestSupport.texts(list));
        assertEquals(0, openFeed(activity, "not json").getAdapter().getItemCount());
    }

    @Test
    public void settingsParsedAfterTheFragmentLeftDoNotCrash() {
        FragmentCustom gone = new FragmentCustom();
        // The fragment was never attached. Runnable::run makes executeOnExecutor run the task on
        // this thread, so the settings element is applied with no activity behind the fragment.
        gone.new getCustomElements(activity).executeOnExecutor(Runnable::run,
                "[{\"id\": \"settings_element\", \"column_layout\": 2}]");
        assertEquals(2, gone.getColumnLayoutNumber());
    }

    @Test
    public void reboundCardsHideWhatTheirNewElementLacks() throws Exception {
        // Entries 1 and 3 are bare; entries 0 and 2 fill the fields that the checks below expect
        // to be hidden.
        RecyclerView list = openFeed(activity, "[{\"id\": \"list_element\", \"list_type\": 1, \"list_text_title\": \"A\","
                + " \"list_text_description\": \"B\", \"list_text_button\": \"C\", \"list_link_preview_image\": \"assets://preview.png\"},"
                + " {\"id\": \"list_element\", \"list_type\": 1},"
                + " {\"id\": \"menu_element\", \"menu_text_title\": \"D\", \"menu_link_preview_image\": \"assets://preview.png\"},"
                + " {\"id\": \"menu_element\"}]");
        // Each row holds a child index followed by the view ids that must become GONE after that
        // filled holder is rebound to the bare element at index + 1. For example, the holder of
        // card 0 is bound to position 1.
        int[][] cards = {{0, R.id.textViewTitle, R.id.textViewDescription, R.id.buttonView, R.id.imageViewItem},
                {2, R.id.textViewTitle, R.id.imageViewItem}};
        for (int[] card : cards) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(card[0]));
            list.getAdapter().onBindViewHolder(holder, card[0] + 1);
            for (int i = 1; i < card.length; i++) {
                assertEquals(View.GONE, holder.itemView.findViewById(card[i]).getVisibility());
            }
        }
    }

    @Test
    public void urlCardOpensItsLinkWithAScheme() throws Exception {
        tap(feed, 2, R.id.buttonView);
        // Card 2's button starts an ACTION_VIEW intent whose data is an http URL.
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());

        RecyclerView list = openFeed(activity, "[{\"id\": \"list_element\", \"list_type\": 3,"
                + " \"list_text_button\": \"Go\", \"list_link_url\": \"https://example.org/a\"}]");
        // On a type 3 card, a tap on the whole card opens an https link as given.
        tap(list, 0, R.id.cardView);
        assertEquals("https://example.org/a", nextStarted(activity).getDataString());
    }

    @Test
    public void cardsOpenNavigationItemsByName() throws Exception {
        // Card 3's button switches the screen to "Trailers", whose feed lists "Trucks" and
        // "Cargo"; tapping that feed's second card opens "Cargo".
        tap(feed, 3, R.id.buttonView);
        RecyclerView trailers = TestSupport.waitForFeed(activity);
        assertEquals("Trailers", activity.getTitle());
        assertEquals(Arrays.asList("Trucks", "Cargo"), TestSupport.texts(trailers));
        tap(trailers, 1, R.id.cardView);
        TestSupport.waitForFeed(activity);
        assertEquals("Cargo", activity.getTitle());
    }

    @Test
    public void fixedNamesRunTheirActions() {
        FragmentCustom fragment = TestSupport.shownFragment(activity);
        fragment.getNameFragment("#OfferWall", false);
        assertEquals(ActivityOfferWall.class.getName(), nextStarted(activity).getComponent().getClassName());
        fragment.getNameFragment("#Settings", false);
        assertEquals(ActivitySettings.class.getName(), nextStarted(activity).getComponent().getClassName());
        fragment.getNameFragment("#Share", false);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
        fragment.getNameFragment("#Rate", false);
        assertEquals("market://details?id=com.ralberel.packages", nextStarted(activity).getDataString());
        // For "#RemoveAds" the test only checks that the premium flag still reads true afterwards.
        fragment.getNameFragment("#RemoveAds", false);
        assertTrue(Variables.isNotPremium);
    }

    @Test
    public void navigationIsRefusedWhileADownloadRuns() {
        // Setting the static counter stands for a running download without any network.
        AdapterRecyclerViewCustom.downloading = 1;
        TestSupport.shownFragment(activity).getNameFragment("#OfferWall", false);
        assertNull(nextStarted(activity));
        assertEquals("Please wait. You are downloading file.", ShadowToast.getTextOfLatestToast());
        // A card tap is refused with a different wording than the fragment call, and the title
        // stays on the default screen.
        tap(feed, 5, R.id.cardView);
        assertEquals("Please wait. You are already downloading file.", ShadowToast.getTextOfLatestToast());
        assertEquals("Trucks", activity.getTitle());
    }
}
