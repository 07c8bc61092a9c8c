/*
 * Robolectric tests walk the train screens in order: the route list, a line's directions, the
 * search over a direction's stations, and a station's arrivals. They check the shown texts, the
 * row colours and the extras of each intent a tap starts. openRedLine opens the directions of
 * route 90 with its name and colour as extras. openStops builds on it by tapping the first
 * direction, so later tests start deeper without repeating those steps. The expected names, ids
 * and counts are fixed constants that must match the data the screens load.
 */
package com.garnetro.trimet_app;

import static com.garnetro.trimet_app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.garnetro.trimet_app.drawer.TrainRoutesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    /**
     * Reads the station_name view's background as a ColorDrawable and returns its ARGB int, so it
     * can be compared with Color.parseColor. Any other kind of background throws
     * ClassCastException here.
     */
    static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.station_name).getBackground()).getColor();
    }

    /**
     * The three extras are the ones a tap in the route list sends, which the first test checks.
     * The directions are returned only after the hasAdapter check passes, so callers can read rows
     * at once.
     */
    static TrainDirectionActivity openRedLine() throws Exception {
        TrainDirectionActivity directions = start(TrainDirectionActivity.class, new Intent()
                .putExtra("station_number", "90").putExtra("station_name", "MAX Red Line").putExtra("station_color", "#D81526"));
        idleUntil(() -> hasAdapter(directions));
        return directions;
    }

    static TrainStopActivity openStops() throws Exception {
        TrainDirectionActivity directions = openRedLine();
        // Row 0 is "To Airport", as the directions test shows, so openStops always lands on the
        // Airport-bound stations.
        rows(directions).get(0).performClick();
        return open(directions, TrainStopActivity.class);
    }

    /** Job 6: the routes that are not buses, each on its colour; a tap opens its directions. */
    @Test
    public void trainRoutesOnTheirColours() throws Exception {
        TrainRoutesActivity trains = start(TrainRoutesActivity.class, null);
        List<String> numbers = texts(trains, R.id.station_name);
        // containsAll checks only that these numbers are present, not their order. The "4" check
        // below is what shows bus routes are left out.
        assertTrue(numbers.containsAll(Arrays.asList("90", "100", "193", "208")));
        assertFalse(numbers.contains("4"));
        // This assumes that texts and rows list the rows in the same order, so an index into one
        // picks the matching view in the other.
        View red = rows(trains).get(numbers.indexOf("90"));
        assertEquals("MAX Red Line", text(red, R.id.station_description));
        // parseColor turns "#D81526" into the opaque int 0xFFD81526, which is what the row's
        // ColorDrawable must hold.
        assertEquals(Color.parseColor("#D81526"), background(red));

        red.performClick();
        // Robolectric records the started intent instead of launching the screen, so the target
        // class and extras can be inspected.
        Intent intent = shadowOf(trains).getNextStartedActivity();
        assertEquals(TrainDirectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("90", intent.getStringExtra("station_number"));
        assertEquals("#D81526", intent.getStringExtra("station_color"));
    }

    /** Job 7: the line's directions on its colour; a tap opens the direction's stations. */
    @Test
    public void directionsOnTheLineColour() throws Exception {
        TrainDirectionActivity directions = openRedLine();
        assertEquals("MAX Red Line", text(directions.getWindow().getDecorView(), R.id.headet_text));
        assertEquals(Arrays.asList("To Airport", "To Beaverton TC"), texts(directions, R.id.station_description));
        // On the direction rows the station_name view carries the route number, and each row
        // repeats the line colour.
        assertEquals("90", text(rows(directions).get(1), R.id.station_name));
        assertEquals(Color.parseColor("#D81526"), background(rows(directions).get(1)));

        rows(directions).get(0).performClick();
        Intent intent = shadowOf(directions).getNextStartedActivity();
        assertEquals(TrainStopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("To Airport", intent.getStringExtra("direction_desc"));
        // The json extra is a serialized direction whose stop array begins with location 9848.
        assertEquals(9848, new JSONObject(intent.getStringExtra("json")).getJSONArray("stop").getJSONObject(0).getInt("locid"));
    }

    /** Job 8: the stations, narrowed as the user types, and restored when the field is cleared. */
    @Test
    public void stationsAreSearchedAsTyped() throws Exception {
        TrainStopActivity stops = openStops();
        List<String> all = texts(stops, R.id.station_name);
        assertEquals(Arrays.asList("Beaverton TC MAX Station", "Pioneer Square South MAX Station", "Portland Int'l Airport MAX Station"), all);

        EditText search = (EditText) stops.findViewById(R.id.search);
        // The single digit "8" still leaves all three rows.
        search.setText("8");
        assertEquals(all, texts(stops, R.id.station_name));
        // Appending gives "83", which leaves only Pioneer Square South, the row whose tap later
        // sends stop_id 8334.
        search.append("3");
        assertEquals(Arrays.asList("Pioneer Square South MAX Station"), texts(stops, R.id.station_name));
        // The mixed case "AIRport" shows that the name match ignores case.
        search.setText("AIRport");
        assertEquals(Arrays.asList("Portland Int'l Airport MAX Station"), texts(stops, R.id.station_name));
        search.setText("");
        // An empty field must bring back all three rows in their first order, not just some of
        // them.
        assertEquals(all, texts(stops, R.id.station_name));

        // After clearing, row 1 is Pioneer Square South again, so the tap sends its stop id.
        rows(stops).get(1).performClick();
        Intent intent = shadowOf(stops).getNextStartedActivity();
        assertEquals(TrainResultStopListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8334", intent.getStringExtra("stop_id"));
    }

    /** Job 9: the arrivals of both lines that serve the station. */
    @Test
    public void arrivalsOfEveryLineAtTheStation() throws Exception {
        TrainStopActivity stops = openStops();
        rows(stops).get(1).performClick();
        TrainResultStopListActivity arrivals = open(stops, TrainResultStopListActivity.class);
        idleUntil(() -> hasAdapter(arrivals));
        List<String> signs = texts(arrivals, R.id.station_name);
        // Exactly six rows are expected. containsAll only checks that both lines' signs appear
        // among them, not which rows hold them.
        assertEquals(6, signs.size());
        assertTrue(signs.containsAll(Arrays.asList("MAX Red Line to Airport", "MAX Blue Line to Gresham")));
        assertTrue(texts(arrivals, R.id.route_name).contains("R 100"));
    }
}
