/*
 * Robolectric tests of the bus path: home route list, directions, stops, search and arrivals, plus
 * the offline and failure cases. Each test starts screens through the helpers imported from
 * Screens. It chains screens by clicking a row and opening the activity that the click started,
 * then checks rows, texts, toasts and dialogs. setUp runs before every test, so each one sees the
 * same route, stop and arrival data.
 */
package com.garnetro.trimet_app;

import static com.garnetro.trimet_app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnetro.trimet_app.adapter.BusStopListResultRecycleView;
import com.garnetro.trimet_app.drawer.AlertActivity;
import com.garnetro.trimet_app.drawer.BusRouteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    static Intent routeIntent() {
        // Route "4" is the second row on the home screen, as busRoutesOpenTheirDirections checks;
        // openStops and the offline test reuse this intent.
        return new Intent().putExtra("station_id", "4").putExtra("station_name", "Division/Fessenden");
    }

    static BusStopActivity openStops() throws Exception {
        // Walks route 4, then its first direction, to that direction's stop list.
        BusDirectionActivity directions = start(BusDirectionActivity.class, routeIntent());
        idleUntil(() -> hasAdapter(directions));
        rows(directions).get(0).performClick();
        return open(directions, BusStopActivity.class);
    }

    /** Job 2: only the bus routes are listed, and a tap opens the route's directions. */
    @Test
    public void busRoutesOpenTheirDirections() throws Exception {
        BusRouteActivity home = start(BusRouteActivity.class, null);
        JSONArray routes = new JSONArray(JsonConstant.ROUTES_JSON);
        int busRoutes = 0;
        for (int i = 0; i < routes.length(); i++) {
            // Counts with the same rule BusRouteActivity filters by, so the expected number
            // follows the bundled data.
            busRoutes += routes.getJSONObject(i).getString("route_type").equals("3") ? 1 : 0;
        }
        RecyclerView recyclerView = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(busRoutes, recyclerView.getAdapter().getItemCount());
        assertFalse(texts(home, R.id.station_description).contains("MAX Red Line"));

        // Row 1 is route "4", which this test expects to come through in both extras.
        rows(home).get(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BusDirectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("station_id"));
        assertEquals("Division/Fessenden", intent.getStringExtra("station_name"));
    }

    /** Job 3: the route's directions from TriMet; a tap opens the direction's stops. */
    @Test
    public void directionsOpenTheirStops() throws Exception {
        BusDirectionActivity directions = start(BusDirectionActivity.class, routeIntent());
        // The header comes straight from the "station_name" extra, before any answer arrives.
        assertEquals("Division/Fessenden", text(directions.getWindow().getDecorView(), R.id.headet_text));
        idleUntil(() -> hasAdapter(directions));
        assertEquals(Arrays.asList("To Gresham TC", "To St Johns"), texts(directions, R.id.station_description));
        assertEquals(Arrays.asList("4", "4"), texts(directions, R.id.station_name));

        // Row 1 is the second direction; its whole object, stop array included, travels as the
        // "json" extra.
        rows(directions).get(1).performClick();
        Intent intent = shadowOf(directions).getNextStartedActivity();
        assertEquals("To St Johns", intent.getStringExtra("direction_desc"));
        assertEquals(3, new JSONObject(intent.getStringExtra("json")).getJSONArray("stop").length());
    }

    @Test
    public void unknownRouteOnlyToasts() throws Exception {
        // No "station_name" is given here, so the header is null; only the toast and the missing
        // adapter are checked.
        BusDirectionActivity directions = start(BusDirectionActivity.class, new Intent().putExtra("station_id", "999"));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
        assertFalse(hasAdapter(directions));
    }

    /** Job 4: the direction's stops, searched by stop id or description from two letters on. */
    @Test
    public void stopsAreSearched() throws Exception {
        BusStopActivity stops = openStops();
        List<String> all = Arrays.asList("SW 5th & Washington", "SE Division & 12th", "SE Division & 82nd");
        assertEquals(all, texts(stops, R.id.station_name));
        assertEquals("Stop #7787", text(rows(stops).get(0), R.id.stop_id));

        stops.findViewById(R.id.search_icon).performClick();
        EditText search = (EditText) stops.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // "1390" matches by stop id and leaves only the stop that carries it.
        search.setText("1390");
        assertEquals(Arrays.asList("SE Division & 12th"), texts(stops, R.id.station_name));
        // Mixed case still matches both Division stops, so the description search ignores case.
        search.setText("diVision");
        assertEquals(all.subList(1, 3), texts(stops, R.id.station_name));
        // A single letter does not filter, so the list from the previous query stays as it was.
        search.setText("s");
        assertEquals(all.subList(1, 3), texts(stops, R.id.station_name));
        // Clearing the field brings back all three stops.
        search.setText("");
        assertEquals(all, texts(stops, R.id.station_name));

        rows(stops).get(0).performClick();
        Intent intent = shadowOf(stops).getNextStartedActivity();
        assertEquals("7787", intent.getStringExtra("stop_id"));
        assertEquals("SW 5th & Washington", intent.getStringExtra("stop_name"));
    }

    /** Job 5: the arrivals the stand-in computes, earliest first, refreshed every 15 s. */
    @Test
    public void arrivalsAreListedAndRefreshed() throws Exception {
        BusStopActivity stops = openStops();
        rows(stops).get(0).performClick();
        BusResultStopListActivity arrivals = open(stops, BusResultStopListActivity.class);
        assertEquals("Stop #7787", text(arrivals.getWindow().getDecorView(), R.id.headet_text));
        idleUntil(() -> hasAdapter(arrivals));
        List<View> rows = rows(arrivals);
        assertEquals(6, rows.size());
        assertTrue(texts(arrivals, R.id.station_name).contains("4 Division/Fessenden to Gresham TC"));
        assertTrue(texts(arrivals, R.id.route_name).contains("R 12"));
        int previous = -1;
        for (View row : rows) {
            // Rows must come earliest first: 3, 5, 5, 9 passes, while 5 then 3 fails.
            int minutes = Integer.parseInt(text(row, R.id.depart_time).replace(" min", ""));
            assertTrue(minutes >= previous);
            previous = minutes;
        }

        // The refresh is detected by a new adapter object, not by changed rows.
        RecyclerView.Adapter first = ((RecyclerView) arrivals.findViewById(R.id.recycler_view)).getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntil(() -> ((RecyclerView) arrivals.findViewById(R.id.recycler_view)).getAdapter() != first);
    }

    @Test
    public void countdownTurnsRedAtFiveMinutes() throws Exception {
        BusResultStopListActivity arrivals = start(BusResultStopListActivity.class, new Intent().putExtra("stop_id", "7787"));
        long now = System.currentTimeMillis();
        // 330000 ms is 5.5 minutes, which whole-minute division truncates to "5 min", and 390000
        // ms gives "6 min". The second entry has only "scheduled", so a row with no estimate still
        // gets a countdown.
        JSONArray answer = new JSONArray()
                .put(new JSONObject().put("fullSign", "soon").put("route", 4).put("estimated", now + 330000))
                .put(new JSONObject().put("fullSign", "later").put("route", 4).put("scheduled", now + 390000));
        arrivals.recyclerView.setAdapter(new BusStopListResultRecycleView(arrivals, answer));
        List<View> rows = rows(arrivals);
        assertEquals("5 min", text(rows.get(0), R.id.depart_time));
        assertEquals(new SimpleDateFormat("h:mm a", Locale.US).format(new Date(now + 330000)), text(rows.get(0), R.id.arrive_time));
        // At 5 minutes the countdown is red; at 6 the label is green, as the next checks expect.
        assertEquals(Color.parseColor("#e62319"), ((TextView) rows.get(0).findViewById(R.id.depart_time)).getCurrentTextColor());
        assertEquals("6 min", text(rows.get(1), R.id.depart_time));
        assertEquals(Color.parseColor("#32CD32"), ((TextView) rows.get(1).findViewById(R.id.depart_text)).getCurrentTextColor());
    }

    /** Each arrivals screen shows one no-prediction dialog for a stop without arrivals, however often it refreshes. */
    @Test
    public void unknownStopShowsOneNoPredictionDialog() throws Exception {
        // The same check runs on all three arrival screens, each opened for stop "1".
        for (Class<? extends Activity> screen : Arrays.asList(BusResultStopListActivity.class, TrainResultStopListActivity.class, StopNoResultActivity.class)) {
            Activity arrivals = start(screen, new Intent().putExtra("stop_id", "1"));
            idleUntil(() -> !noPredictionDialogs().isEmpty());
            // Lets one 15 s refresh fire, then the sleep and idle let its answer arrive before
            // dialogs are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Thread.sleep(500);
            idle();
            List<Dialog> dialogs = noPredictionDialogs();
            assertEquals(1, dialogs.size());
            // Pressing OK must close the dialog, and back then leaves that screen before the next
            // one starts.
            dialogs.get(0).findViewById(R.id.ok_btn).performClick();
            assertTrue(noPredictionDialogs().isEmpty());
            arrivals.onBackPressed();
        }
    }

    static List<Dialog> noPredictionDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing that have an OK button count, which other dialogs such as
            // the loading one lack.
            if (dialog.isShowing() && dialog.findViewById(R.id.ok_btn) != null) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    @Test
    public void failedRequestClosesLoading() throws Exception {
        // This base is reassigned for the rest of the run, so the arrivals request cannot succeed;
        // the test passes once the loading dialog is closed.
        Constants.TRIMET_API = "http://127.0.0.1:1/ws/";
        BusResultStopListActivity arrivals = start(BusResultStopListActivity.class, new Intent().putExtra("stop_id", "7787"));
        idleUntil(() -> !arrivals.progressDialog.isShowing());
    }

    /** Offline, row taps and the screens that fetch only toast; the stops still list. */
    @Test
    public void offlineOnlyToasts() throws Exception {
        BusStopActivity stops = openStops();
        // With no active network, Utility.isConnectingToInternet returns false for every screen
        // started afterwards.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        rows(stops).get(0).performClick();
        assertNull(shadowOf(stops).getNextStartedActivity());
        // Row taps toast without dots, fetching screens toast with "..", and the alerts screen
        // toasts with "!".
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());

        BusResultStopListActivity arrivals = start(BusResultStopListActivity.class, new Intent().putExtra("stop_id", "7787"));
        assertEquals("Please check internet connection..", ShadowToast.getTextOfLatestToast());
        assertFalse(arrivals.progressDialog.isShowing());

        BusRouteActivity home = start(BusRouteActivity.class, null);
        // A home row tap while offline starts nothing.
        rows(home).get(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        BusDirectionActivity directions = start(BusDirectionActivity.class, routeIntent());
        assertEquals("Please check internet connection..", ShadowToast.getTextOfLatestToast());
        assertFalse(directions.progressDialog.isShowing());

        AlertActivity alerts = start(AlertActivity.class, null);
        assertEquals("Please check internet connection!", ShadowToast.getTextOfLatestToast());
        // The rail alerts button fetches too, so it only toasts and no list is filled.
        alerts.findViewById(R.id.rail_alerts).performClick();
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(hasAdapter(alerts));
    }
}
