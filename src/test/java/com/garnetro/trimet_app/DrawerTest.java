/*
 * Robolectric tests for the drawer screens. They cover the alert and map tabs, the trip planner
 * web page, what every drawer item starts, and the back button, which closes an open drawer before
 * it asks whether to exit. Each test starts screens through Screens.start, which idles the main
 * looper once so the first posted work runs. Fetched data arrives from other threads, so tests
 * that need it poll with idleUntil instead of idling once. The drawer tests call drawFrames,
 * because the drawer's slide only moves as frames are drawn and the clock advances.
 */
package com.garnetro.trimet_app;

import static com.garnetro.trimet_app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garnetro.trimet_app.drawer.AlertActivity;
import com.garnetro.trimet_app.drawer.BusRouteActivity;
import com.garnetro.trimet_app.drawer.FavoriteActivity;
import com.garnetro.trimet_app.drawer.MapsActivity;
import com.garnetro.trimet_app.drawer.StopNoActivity;
import com.garnetro.trimet_app.drawer.TrainRoutesActivity;
import com.garnetro.trimet_app.drawer.TripPlannerFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Runs before every test and sets TRIMET_API and WEATHER_API again each time. A test that
     * overwrites TRIMET_API, as failedAlertsShowNoAlertDialog does, therefore leaves the next test
     * unaffected.
     */
    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    /**
     * Reads a tab's highlight as its background color. This throws ClassCastException if the
     * background is anything other than a ColorDrawable.
     */
    static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Job 13: the bus detours by default, the rail ones on the rail tab. */
    @Test
    public void alertsByRouteType() throws Exception {
        // The screen opens on the bus tab, and the wait below treats the appearance of an adapter
        // as the sign that the fetched alerts are in.
        AlertActivity alerts = start(AlertActivity.class, null);
        idleUntil(() -> hasAdapter(alerts));
        assertEquals(Arrays.asList("Route Division/Fessenden", "Route Burnside/Stark", "Route Barbur/Sandy Blvd"), texts(alerts, R.id.title));
        // Rows are read after rows() lays the list out at full height, so all three are bound
        // before their alert texts are compared.
        assertEquals(text(rows(alerts).get(1), R.id.alert_msg), text(rows(alerts).get(2), R.id.alert_msg));

        // Keeps the bus adapter so the wait below can tell when the rail tab has put in a
        // different one. Because the comparison is by identity, the wait only ends when the rail
        // tab sets a new adapter object.
        RecyclerView.Adapter bus = ((RecyclerView) alerts.findViewById(R.id.recycler_view)).getAdapter();
        alerts.findViewById(R.id.rail_alerts).performClick();
        idleUntil(() -> ((RecyclerView) alerts.findViewById(R.id.recycler_view)).getAdapter() != bus);
        assertEquals(Arrays.asList("Route MAX Red Line"), texts(alerts, R.id.title));
        // After the switch, the rail tab carries the highlight color and the bus tab the plain
        // one.
        assertEquals(Color.parseColor("#1e7bed"), background(alerts, R.id.rail_alerts));
        assertEquals(Color.parseColor("#aaaaaa"), background(alerts, R.id.bus_alerts));
    }

    @Test
    public void failedAlertsShowNoAlertDialog() throws Exception {
        // Points the alerts request at a local address where it gets no answer, so the fetch fails
        // and the error dialog is expected instead of a list.
        Constants.TRIMET_API = "http://127.0.0.1:1/ws/";
        start(AlertActivity.class, null);
        // Waits until the latest dialog is the app's own dialog with an ok button, because the
        // failure is reported from the fetch's thread.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // text() looks a view up by id, so it is given the dialog's root view.
        assertEquals("No alerts could be loaded. Please try again later.", text(dialog.findViewById(R.id.dialog_txt).getRootView(), R.id.dialog_txt));
        assertTrue(dialog.isShowing());
    }

    /** Job 14: each tab shows its map and is the one highlighted. */
    @Test
    public void mapTabs() throws Exception {
        // The first tab's map shows on start, recognised by its bitmap width of 320.
        MapsActivity maps = start(MapsActivity.class, null);
        ImageView map = (ImageView) maps.findViewById(R.id.imageView);
        assertEquals(320, ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth());
        int[] tabs = {R.id.city_maps, R.id.train_maps, R.id.trimet_system_map};
        // Holds the expected width and height for each tab, in the same order as tabs, so each
        // bitmap's size tells which map is shown.
        int[][] sizes = {{320, 240}, {240, 320}, {300, 300}};
        // Visits the train tab, then the system tab, then the city tab last. This also checks that
        // going back to the first tab restores its map.
        for (int t : new int[]{1, 2, 0}) {
            maps.findViewById(tabs[t]).performClick();
            Bitmap bitmap = ((BitmapDrawable) map.getDrawable()).getBitmap();
            assertEquals(sizes[t][0], bitmap.getWidth());
            assertEquals(sizes[t][1], bitmap.getHeight());
            // Only the clicked tab has the highlight color, and the other two have the plain one.
            for (int other = 0; other < 3; other++) {
                assertEquals(Color.parseColor(other == t ? "#1e7bed" : "#aaaaaa"), background(maps, tabs[other]));
            }
        }
    }

    /** Job 15: the trip planner page, with JavaScript on. */
    @Test
    public void tripPlanner() {
        TripPlannerFragmentActivity planner = start(TripPlannerFragmentActivity.class, null);
        assertEquals("Trip Planner", text(planner.getWindow().getDecorView(), R.id.headet_text));
        WebView webView = (WebView) planner.findViewById(R.id.webView);
        // The shadow records the URL the screen passed to loadUrl.
        assertEquals("https://trimet.org/#/planner", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    /** Job 16: in every drawer screen, each item opens its screen or sends the intent it builds. */
    @Test
    public void drawerItems() {
        // Maps each drawer item's id to the screen it must start. LinkedHashMap keeps the click
        // order fixed.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.bus_route, BusRouteActivity.class);
        screens.put(R.id.train_routes, TrainRoutesActivity.class);
        screens.put(R.id.stop_number, StopNoActivity.class);
        screens.put(R.id.favorite, FavoriteActivity.class);
        screens.put(R.id.alert, AlertActivity.class);
        screens.put(R.id.maps, MapsActivity.class);
        screens.put(R.id.trip_planner, TripPlannerFragmentActivity.class);
        List<Class<? extends Activity>> drawers = Arrays.asList(BusRouteActivity.class, TrainRoutesActivity.class,
                AlertActivity.class, MapsActivity.class, StopNoActivity.class, FavoriteActivity.class, TripPlannerFragmentActivity.class);
        // Every drawer screen is checked, and the item for the screen itself is still expected to
        // start that screen anew.
        for (Class<? extends Activity> drawer : drawers) {
            Activity activity = start(drawer, null);
            for (Map.Entry<Integer, Class<?>> item : screens.entrySet()) {
                activity.findViewById(item.getKey()).performClick();
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // against its own intent. The message names the drawer screen that failed.
                assertEquals(drawer.getSimpleName(), item.getValue().getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }

            activity.findViewById(R.id.share).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.APP_ADDRESS));
            activity.findViewById(R.id.feedback).performClick();
            Intent feedback = shadowOf(activity).getNextStartedActivity();
            // Feedback goes through a chooser wrapped around an intent of type message/rfc822,
            // which is mail.
            assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
            assertEquals("message/rfc822", ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            // Both the like item and the update item must open the same store page.
            for (int rate : new int[]{R.id.like_app, R.id.update}) {
                activity.findViewById(rate).performClick();
                assertEquals("market://details?id=com.garnetro.trimet_app", shadowOf(activity).getNextStartedActivity().getDataString());
            }
            activity.findViewById(R.id.privacy).performClick();
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/privacy-policy/"));
        }
    }

    /** Draws the screen for a second of frames, as the drawer's slide moves on each frame drawn. */
    static void drawFrames(Activity activity) {
        // The 320 by 470 ARGB bitmap only gives draw() a surface to render into, and its pixels
        // are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Sixty steps of 16 ms advance the clock by 960 ms in total, and the screen is drawn after
        // each step so the drawer's slide keeps moving.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        // Runs whatever the last frame posted, so the drawer's state has settled before the caller
        // asserts.
        idle();
    }

    /** Back closes an open drawer, else asks; Cancel keeps the screen, Exit finishes it. */
    @Test
    public void backClosesDrawerThenAsksToExit() {
        // The same back-button flow is checked on two drawer screens.
        for (Class<? extends Activity> drawer : Arrays.asList(BusRouteActivity.class, TrainRoutesActivity.class)) {
            Activity activity = start(drawer, null);
            DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            // Opens the drawer through the home button. It only counts as open after frames have
            // been drawn.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            drawFrames(activity);
            assertTrue(drawerLayout.isDrawerOpen(Gravity.LEFT));
            activity.onBackPressed();
            drawFrames(activity);
            assertFalse(drawerLayout.isDrawerOpen(Gravity.LEFT));

            // With the drawer closed, back shows the exit dialog. Cancel must dismiss it without
            // finishing the screen.
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.cancel).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());
            // A second back opens a new dialog, so the latest dialog is looked up again before
            // Exit is clicked.
            activity.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
