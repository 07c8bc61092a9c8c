package com.garnetro.trimet_app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared helpers: the connection check, the app's string preferences and the countdown to a
 * TriMet arrival time.
 */
public class Utility {

    static final String PREFERENCES = "trimet_app";

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The stored string, or "" when nothing is stored under the key.
     */
    public static String getStringSharedPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setStringSharedPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Whole minutes from now to the epoch-millisecond time, as text. The first argument is not
     * read; callers pass "".
     */
    public static String getMinutesBusDiffTimeEpTrimet(String format, long time) {
        return String.valueOf((time - System.currentTimeMillis()) / 60000);
    }

    /**
     * The wait until the epoch-millisecond time as the countdown shown on an arrival row, for
     * example "7 min". The first argument is not read; callers pass "".
     */
    public static String getBusDiffTimeEpTrimet(String format, long time) {
        return getMinutesBusDiffTimeEpTrimet(format, time) + " min";
    }
}
