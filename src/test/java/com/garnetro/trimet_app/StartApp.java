/*
 * Prints the splash text, then the home screen's header, its weather line and its first eight
 * routes to standard output, without asserting anything. It first waits for the saved temperature
 * and then for the splash delay, in the same order SplashActivityTest uses.
 */
package com.garnetro.trimet_app;

import static com.garnetro.trimet_app.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.garnetro.trimet_app.drawer.BusRouteActivity;
import com.garnetro.trimet_app.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command of README.md, the host's part: points the app at the stand-in, starts it at
 * SplashActivity, lets the splash's 3 s pass and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        useStandIn();
        SplashActivity splash = Screens.start(SplashActivity.class, null);
        System.out.println("Splash: " + text(splash.getWindow().getDecorView(), R.id.splash_txt));
        // The weather must be saved before the home screen starts, because the test prints the
        // home screen's weather fields.
        idleUntil(() -> !Utility.getStringSharedPreferences(splash, Constants.SAVED_TEMP).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity home = open(splash, BusRouteActivity.class);
        View screen = home.getWindow().getDecorView();
        System.out.println("Screen: " + text(screen, R.id.headet_text));
        System.out.println("Weather: " + text(screen, R.id.country_name) + ", " + text(screen, R.id.temprature) + ", "
                + text(screen, R.id.weather_des) + ", wind " + text(screen, R.id.wind_value));
        // subList(0, 8) throws IndexOutOfBoundsException if fewer than eight rows are bound.
        for (View row : rows(home).subList(0, 8)) {
            System.out.println("  " + text(row, R.id.station_name) + "  " + text(row, R.id.station_description));
        }
    }
}
