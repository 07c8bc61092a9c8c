package com.garnetro.trimet_app;

public class Constants {

    public static String FONT         = "fonts/montserrat_light_e.otf";
    public static String FONT_DARK    = "fonts/montserrat_semibold.otf";
    public static String APP_ADDRESS  = "https://play.google.com/store/apps/details?id=com.garnetro.trimet_app&hl=en";

    /**
     * Preference key for the favorites JSON array that BusResultStopListActivity adds to, removes
     * from and checks.
     */
    public static String FAV_JSON      = "fav_json";

    /**
     * Base address of TriMet's web services; every TriMet request is built from it. Runs and tests
     * point it, and WEATHER_API, at the stand-in in stubs/trimet-server.
     */
    public static String TRIMET_API = "https://developer.trimet.org/ws/";

    public static String WEATHER_API = "http://api.openweathermap.org/data/2.5/weather?q=Portland&APPID=YOUR_OPENWEATHERMAP_APP_ID";

    /**
     * Preference keys that SplashActivity writes from the weather response.
     */
    public static String SAVED_TEMP         = "saved_temp";
    public static String SAVED_WIND         = "saved_wind";
    public static String SAVED_WEATHER_DES  = "saved_weather_des";
    public static String SAVE_STOP_NO_JSON  = "save_stop_no";

    public static String Build = "no 10";
}
