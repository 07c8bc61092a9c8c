/*
 * Robolectric tests for favorites. Starring a stop on the bus, train or stop-number arrivals
 * screen stores an entry in the FAV_JSON preference, and FavoriteActivity lists, opens and deletes
 * those entries. Tests build their state through star, which starts an arrivals screen with a stop
 * id and name and then clicks its empty star. They read the stored JSON back through favorites.
 * List rows come from Screens.rows, which lays the list out at full height so every row is bound.
 */
package com.garnetro.trimet_app;

import static com.garnetro.trimet_app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.garnetro.trimet_app.drawer.FavoriteActivity;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    /**
     * Treats an empty stored string, as when nothing has been starred yet, as an empty array, so
     * callers can always call length(). A stored value that is not a JSON array throws
     * JSONException.
     */
    static JSONArray favorites() throws Exception {
        String stored = Utility.getStringSharedPreferences(RuntimeEnvironment.getApplication(), Constants.FAV_JSON);
        return new JSONArray(stored.isEmpty() ? "[]" : stored);
    }

    /**
     * Passes the stop through the stop_id and stop_name extras. It returns the started screen so a
     * test can click the filled star later to unstar the stop.
     */
    static <T extends Activity> T star(Class<T> screen, String stop_id, String stop_name) {
        T activity = start(screen, new Intent().putExtra("stop_id", stop_id).putExtra("stop_name", stop_name));
        activity.findViewById(R.id.star_icon).performClick();
        return activity;
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Job 12: favorites of all three types open their arrivals; the bin deletes, down to the empty state. */
    @Test
    public void favoritesOpenAndDelete() throws Exception {
        // The name is passed HTML-escaped, and the list is expected to show it decoded, with a
        // plain ampersand.
        star(BusResultStopListActivity.class, "7787", "SW 5th &amp; Washington");
        star(TrainResultStopListActivity.class, "8334", "Pioneer Square South MAX Station");
        star(StopNoResultActivity.class, "1390", "1390");

        FavoriteActivity favorites = start(FavoriteActivity.class, null);
        // Rows follow the order the stops were starred. The third row's type is shown as Stop,
        // while typeOf below shows its stored type is StopNo.
        assertEquals(Arrays.asList("Bus", "RR", "Stop"), texts(favorites, R.id.type));
        assertEquals("SW 5th & Washington", text(rows(favorites).get(0), R.id.station_name));
        // Clicking a different part of each row (name, stop id, type) checks that the whole card
        // opens its favorite.
        rows(favorites).get(0).findViewById(R.id.station_name).performClick();
        assertEquals(BusResultStopListActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
        rows(favorites).get(1).findViewById(R.id.stop_id).performClick();
        assertEquals("8334", shadowOf(favorites).getNextStartedActivity().getStringExtra("stop_id"));
        rows(favorites).get(2).findViewById(R.id.type).performClick();
        assertEquals(StopNoResultActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());

        RecyclerView recyclerView = (RecyclerView) favorites.findViewById(R.id.recycler_view);
        // Each pass deletes the first row, and left counts what must remain in both the stored
        // array and the adapter: 2, then 1, then 0.
        for (int left = 2; left >= 0; left--) {
            rows(favorites).get(0).findViewById(R.id.delete_icon).performClick();
            assertEquals(left, favorites().length());
            assertEquals(left, recyclerView.getAdapter().getItemCount());
        }
        // With no favorites left, the list hides and the empty message shows, and a fresh start of
        // the screen must show the same.
        assertEquals(View.GONE, recyclerView.getVisibility());
        assertEquals(View.VISIBLE, visibility(favorites, R.id.no_favorite));
        assertEquals(View.VISIBLE, visibility(start(FavoriteActivity.class, null), R.id.no_favorite));
    }

    /** A card that moves up after a delete opens and deletes its own favorite, once the card below it has bound too. */
    @Test
    public void cardsBelowADeleteKeepTheirFavorite() throws Exception {
        for (String stop : Arrays.asList("1", "2", "3")) {
            star(StopNoResultActivity.class, stop, stop);
        }
        FavoriteActivity favorites = start(FavoriteActivity.class, null);
        // Deletes through the row as it was first laid out. rows() then lays out the whole list
        // and binds the card below, and the card that moved up must still act on favorite 2.
        shownRow(favorites, 0).findViewById(R.id.delete_icon).performClick();
        View moved = rows(favorites).get(0);
        moved.findViewById(R.id.stop_id).performClick();
        assertEquals("2", shadowOf(favorites).getNextStartedActivity().getStringExtra("stop_id"));
        moved.findViewById(R.id.delete_icon).performClick();
        // After 1 and then 2 are deleted, only 3 remains, at index 0.
        assertEquals("3", favorites().getJSONObject(0).getString("stop_id"));
        assertEquals(1, favorites().length());
    }

    /** A favorite opened from Favorites and starred again there keeps its name. */
    @Test
    public void reopenedFavoriteKeepsItsName() throws Exception {
        star(BusResultStopListActivity.class, "7787", "SW 5th & Washington");
        FavoriteActivity favorites = start(FavoriteActivity.class, null);
        rows(favorites).get(0).findViewById(R.id.station_name).performClick();
        // Starts the arrivals screen from the intent that the Favorites click sent, so the screen
        // gets the extras Favorites passes rather than the ones star() passed.
        BusResultStopListActivity arrivals = open(favorites, BusResultStopListActivity.class);
        // Unstarring and starring again rewrites the entry, and the rewritten entry must keep the
        // name that came through Favorites.
        arrivals.findViewById(R.id.star_icon_filled).performClick();
        arrivals.findViewById(R.id.star_icon).performClick();
        assertEquals("SW 5th & Washington", favorites().getJSONObject(0).getString("station_name"));

        FavoriteActivity again = start(FavoriteActivity.class, null);
        // No toast may appear when Favorites loads the rewritten entry.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("SW 5th & Washington", text(rows(again).get(0), R.id.station_name));
    }

    /** Each arrivals screen stars its stop with its type, shows it starred on reopening, and unstars it. */
    @Test
    public void starsOfEachArrivalsScreen() throws Exception {
        // Each screen is starred, reopened and unstarred in turn. The store is empty again before
        // the next screen, so index 0 is always that screen's entry.
        for (Class<? extends Activity> screen : Arrays.asList(BusResultStopListActivity.class, TrainResultStopListActivity.class, StopNoResultActivity.class)) {
            star(screen, "9848", "Beaverton TC");
            JSONObject favorite = favorites().getJSONObject(0);
            assertEquals("9848", favorite.getString("id"));
            assertEquals("9848", favorite.getString("stop_id"));

            // Reopened with only stop_id, so the filled star must come from the stored favorite
            // and not from the extras.
            Activity reopened = start(screen, new Intent().putExtra("stop_id", "9848"));
            assertEquals(View.VISIBLE, visibility(reopened, R.id.star_icon_filled));
            assertEquals(View.GONE, visibility(reopened, R.id.star_icon));
            reopened.findViewById(R.id.star_icon_filled).performClick();
            assertEquals(0, favorites().length());
            assertEquals(View.VISIBLE, visibility(reopened, R.id.star_icon));
        }
        // typeOf stars and then unstars a spare stop just to read the type each screen stores.
        assertEquals("Bus", typeOf(BusResultStopListActivity.class));
        assertEquals("RR", typeOf(TrainResultStopListActivity.class));
        assertEquals("StopNo", typeOf(StopNoResultActivity.class));

        // A train station's star removes its own "RR" entry, not another type's with the same id.
        star(BusResultStopListActivity.class, "9848", "Beaverton TC");
        // Stop 9848 is now stored twice, once as Bus and once as RR.
        Activity train = star(TrainResultStopListActivity.class, "9848", "Beaverton TC");
        train.findViewById(R.id.star_icon_filled).performClick();
        assertEquals(1, favorites().length());
        assertEquals("Bus", favorites().getJSONObject(0).getString("type"));
    }

    /**
     * Reads the last entry, the one just added, and then unstars it so the stored list is the same
     * as before the call.
     */
    static String typeOf(Class<? extends Activity> screen) throws Exception {
        Activity activity = star(screen, "1", "");
        String type = favorites().getJSONObject(favorites().length() - 1).getString("type");
        activity.findViewById(R.id.star_icon_filled).performClick();
        return type;
    }

    /** Job 17: the station page loads its address, and its star adds and removes an "RR" favorite. */
    @Test
    public void stationPage() throws Exception {
        // Unlike the arrivals screens, this page takes its stop through the station_number and
        // station_name extras.
        TrainResultActivity page = start(TrainResultActivity.class, new Intent().putExtra("station_number", "8334").putExtra("station_name", "Pioneer Square"));
        assertEquals("Pioneer Square", text(page.getWindow().getDecorView(), R.id.headet_text));
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // The loaded URL ends with the station number that was passed in.
        assertEquals("http://dv.njtransit.com/mobile/tid-mobile.aspx?sid=8334", shadowOf(webView).getLastLoadedUrl());

        // The star here stores an RR entry and names it from station_name.
        page.findViewById(R.id.star_icon).performClick();
        assertEquals("RR", favorites().getJSONObject(0).getString("type"));
        assertEquals("Pioneer Square", favorites().getJSONObject(0).getString("station_name"));
        page.findViewById(R.id.star_icon_filled).performClick();
        assertEquals(0, favorites().length());
    }
}
