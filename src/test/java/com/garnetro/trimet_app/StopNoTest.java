/*
 * Robolectric tests for StopNoActivity and StopNoResultActivity. StopNoActivity opens
 * StopNoResultActivity for a typed stop number and keeps the numbers in the SAVE_STOP_NO_JSON
 * preference. The next start of StopNoActivity lists the saved stops, where each can be reopened
 * or deleted. StopNoResultActivity loads the arrivals for its stop from the local server.
 */
package com.garnetro.trimet_app;

import static com.garnetro.trimet_app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garnetro.trimet_app.drawer.StopNoActivity;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StopNoTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    /** Job 10: a typed number opens its arrivals and is saved; the saved ones reopen and delete. */
    @Test
    public void stopNumbersAreOpenedSavedAndDeleted() throws Exception {
        StopNoActivity stopNo = start(StopNoActivity.class, null);
        // With the field empty, the click shows a toast and starts nothing.
        stopNo.findViewById(R.id.stop_no_btn).performClick();
        assertEquals("Please enter a stop number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stopNo).getNextStartedActivity());

        ((EditText) stopNo.findViewById(R.id.stop_no_et)).setText("7787");
        // Clicked twice with the same number, yet only one entry may be stored, so a repeated
        // number adds no duplicate.
        stopNo.findViewById(R.id.stop_no_btn).performClick();
        stopNo.findViewById(R.id.stop_no_btn).performClick();
        Intent intent = shadowOf(stopNo).getNextStartedActivity();
        assertEquals(StopNoResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7787", intent.getStringExtra("stop_id"));
        JSONArray saved = new JSONArray(Utility.getStringSharedPreferences(stopNo, Constants.SAVE_STOP_NO_JSON));
        assertEquals(1, saved.length());
        assertEquals("7787", saved.getJSONObject(0).getString("stop_id"));
        // The saved id joins the stop number and the agency, here 7787 and TriMet.
        assertEquals("7787TriMet", saved.getJSONObject(0).getString("id"));

        StopNoActivity again = start(StopNoActivity.class, null);
        assertEquals("Stop# 7787", text(rows(again).get(0), R.id.stop_id));
        assertEquals("TriMet", text(rows(again).get(0), R.id.agency));
        rows(again).get(0).findViewById(R.id.stop_id).performClick();
        assertEquals("7787", shadowOf(again).getNextStartedActivity().getStringExtra("stop_id"));
        // Deleting the only entry stores an empty JSON array, not an empty string.
        rows(again).get(0).findViewById(R.id.delete_icon).performClick();
        assertEquals("[]", Utility.getStringSharedPreferences(again, Constants.SAVE_STOP_NO_JSON));
    }

    /** A saved stop that moves up after a delete opens and deletes itself, once the one below it has bound too. */
    @Test
    public void savedStopsBelowADeleteKeepTheirNumber() throws Exception {
        StopNoActivity stopNo = start(StopNoActivity.class, null);
        for (String stop : Arrays.asList("1", "2", "3", "4", "5", "6")) {
            ((EditText) stopNo.findViewById(R.id.stop_no_et)).setText(stop);
            stopNo.findViewById(R.id.stop_no_btn).performClick();
        }
        StopNoActivity again = start(StopNoActivity.class, null);
        // Deletes stop 1 through the row as it was first shown. rows() then lays the list out
        // again and binds the rows below it.
        shownRow(again, 0).findViewById(R.id.delete_icon).performClick();
        View moved = rows(again).get(0);
        moved.findViewById(R.id.stop_id).performClick();
        assertEquals("2", shadowOf(again).getNextStartedActivity().getStringExtra("stop_id"));
        moved.findViewById(R.id.delete_icon).performClick();
        JSONArray saved = new JSONArray(Utility.getStringSharedPreferences(again, Constants.SAVE_STOP_NO_JSON));
        // Deleting 1 and then the moved 2 leaves four entries, starting with 3.
        assertEquals(4, saved.length());
        assertEquals("3", saved.getJSONObject(0).getString("stop_id"));
    }

    /** Job 11: the arrivals at a typed stop number. */
    @Test
    public void stopNumberArrivals() throws Exception {
        StopNoResultActivity arrivals = start(StopNoResultActivity.class, new Intent().putExtra("stop_id", "7787").putExtra("stop_name", "7787"));
        assertEquals("Stop #7787", text(arrivals.getWindow().getDecorView(), R.id.headet_text));
        // The arrivals list gets its adapter only after the fetch returns, so the test waits for
        // it.
        idleUntil(() -> hasAdapter(arrivals));
        // texts reads one route name from each bound row, so all six arrivals must be bound once
        // rows() has laid the list out.
        List<String> routes = texts(arrivals, R.id.route_name);
        assertEquals(6, routes.size());
        assertTrue(routes.contains("R 4") && routes.contains("R 12"));
    }
}
