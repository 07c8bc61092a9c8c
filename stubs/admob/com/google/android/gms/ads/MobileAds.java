/*
 * Stand-in for Google's AdMob SDK (an ad service, not rebuilt here): the app's calls compile and
 * run, and nothing is initialised or fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
