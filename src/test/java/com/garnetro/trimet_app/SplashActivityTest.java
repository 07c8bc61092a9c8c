/*
 * Robolectric tests of SplashActivity. On start it fetches the weather from WEATHER_API and saves
 * the temperature, description and wind to preferences. After 3 s it opens BusRouteActivity, which
 * shows the saved weather above the route list. When the weather fetch fails, a toast shows and
 * nothing is saved.
 */
package com.garnetro.trimet_app;

import static com.garnetro.trimet_app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnetro.trimet_app.drawer.BusRouteActivity;
import com.garnetro.trimet_app.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    /** Job 1: the weather is saved, in Fahrenheit with the last description, and after 3 s the bus routes open. */
    @Test
    public void savesWeatherThenOpensBusRoutes() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals("Trimet Transit", text(splash.getWindow().getDecorView(), R.id.splash_txt));
        // SAVED_TEMP stays empty until the fetch returns, so the wait ends once a value appears.
        idleUntil(() -> !Utility.getStringSharedPreferences(splash, Constants.SAVED_TEMP).isEmpty());
        // 284.15 K from the stand-in, converted as the app does: (284.15 - 273) * 9 / 5 + 32.
        assertEquals("52.1 \u00B0F", Utility.getStringSharedPreferences(splash, Constants.SAVED_TEMP));
        assertEquals("mist", Utility.getStringSharedPreferences(splash, Constants.SAVED_WEATHER_DES));
        assertEquals("3.6 Mi/h ", Utility.getStringSharedPreferences(splash, Constants.SAVED_WIND));

        // Advances the looper clock by the splash's 3 s, so the delayed start of the bus routes
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // open() checks that the intent the splash sent names BusRouteActivity, then starts that
        // screen from it.
        BusRouteActivity home = open(splash, BusRouteActivity.class);
        assertEquals("Bus Routes", text(home.getWindow().getDecorView(), R.id.headet_text));
        assertEquals("52.1 \u00B0F", text(home.getWindow().getDecorView(), R.id.temprature));
        assertEquals("mist", text(home.getWindow().getDecorView(), R.id.weather_des));
        // The first route row is read after rows() lays out the list, so it is already bound.
        assertEquals("1", text(rows(home).get(0), R.id.station_name));
        assertEquals("Vermont", text(rows(home).get(0), R.id.station_description));
    }

    @Test
    public void failedWeatherRequestSavesNothing() throws Exception {
        // Swaps the city in the weather query so the request gets no weather back and the fetch
        // fails.
        Constants.WEATHER_API = Constants.WEATHER_API.replace("q=Portland", "q=Nowhere");
        SplashActivity splash = start(SplashActivity.class, null);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        // An empty SAVED_TEMP shows that a failed fetch stores no temperature.
        assertTrue(Utility.getStringSharedPreferences(splash, Constants.SAVED_TEMP).isEmpty());
    }
}
