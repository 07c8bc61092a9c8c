/*
 * Base for the drawer screens. A subclass calls setupDrawer from its own onCreate after
 * super.onCreate; that call sets the layout and assigns context and mDrawerLayout. The toolbar
 * button, back handling and drawer taps all use those fields, so they depend on setupDrawer having
 * run. Every drawer item is sent to the single onClick, which either starts another screen or
 * hands off to another app.
 */
package com.garnetro.trimet_app.drawer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.utils.Utility;

/**
 * The frame that TrainRoutesActivity, AlertActivity and MapsActivity each build for themselves,
 * shared by the other drawer screens: toolbar with the drawer button, header text, the saved
 * weather, the banner, the drawer items, and back that closes the drawer or asks before exiting.
 */
public class DrawerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each id is looked up and cast to TextView in setupDrawer, so every layout passed there must
     * contain all of them as text views.
     */
    static final int[] DRAWER_ITEMS = {R.id.trip_planner, R.id.stop_number, R.id.bus_route, R.id.train_routes,
            R.id.share, R.id.favorite, R.id.maps, R.id.feedback, R.id.update, R.id.like_app, R.id.near_by,
            R.id.privacy, R.id.alert};

    /**
     * Assigned in setupDrawer rather than onCreate, so it is null until a subclass calls it.
     */
    Context context;
    DrawerLayout mDrawerLayout;
    Toolbar mToolbar;
    ActionBar actionBar;
    AdView mAdView;

    /**
     * Sets the screen's layout, which holds the drawer, the toolbar, the weather header and the
     * banner, and fills them.
     */
    public void setupDrawer(int layout, String title) {
        // Must come first: every findViewById below reads from this layout.
        setContentView(layout);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        context = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        // On these screens the home button opens the drawer instead of going back, as
        // onOptionsItemSelected below handles.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_all);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        ((TextView) findViewById(R.id.headet_text)).setText(title);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);
        // One listener (this activity) serves every item; onClick tells them apart by view id.
        for (int item : DRAWER_ITEMS) {
            ((TextView) findViewById(item)).setTypeface(myCustomFont);
            ((TextView) findViewById(item)).setOnClickListener(this);
        }

        // The weather last saved by SplashActivity; nothing is fetched here.
        ((TextView) findViewById(R.id.weather_des)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WEATHER_DES));
        ((TextView) findViewById(R.id.wind_value)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WIND));
        ((TextView) findViewById(R.id.temprature)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_TEMP));
        ((TextView) findViewById(R.id.weather_des)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.wind_value)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.temprature)).setTypeface(myCustomFontDark);
        ((TextView) findViewById(R.id.country_name)).setTypeface(myCustomFontDark);

        // The layout passed in must contain the adView; loading starts here, and the lifecycle
        // methods below pause, resume and destroy it.
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the left drawer, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly: it closes an open drawer or asks through the
        // exit dialog.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            callDialog();
        }
    }

    /**
     * Builds a new dialog on each call, styled with the app's two fonts.
     */
    private void callDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_back_button);
        dialog.setTitle("Exit");

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView exit = (TextView) dialog.findViewById(R.id.exit);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        ((TextView) dialog.findViewById(R.id.dialog_txt)).setTypeface(myCustomDark);
        cancel.setTypeface(myCustomFont);
        exit.setTypeface(myCustomFont);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so the app is left as a whole, not just this screen.
                finishAffinity();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each screen item starts a new activity on top of this one, which stays in the back
        // stack.
        if (v.getId() == R.id.trip_planner) {
            startActivity(new Intent(context, TripPlannerFragmentActivity.class));
        } else if (v.getId() == R.id.bus_route) {
            startActivity(new Intent(context, BusRouteActivity.class));
        } else if (v.getId() == R.id.train_routes) {
            startActivity(new Intent(context, TrainRoutesActivity.class));
        } else if (v.getId() == R.id.favorite) {
            startActivity(new Intent(context, FavoriteActivity.class));
        } else if (v.getId() == R.id.stop_number) {
            startActivity(new Intent(context, StopNoActivity.class));
        } else if (v.getId() == R.id.maps) {
            startActivity(new Intent(context, MapsActivity.class));
        } else if (v.getId() == R.id.alert) {
            startActivity(new Intent(context, AlertActivity.class));
        } else if (v.getId() == R.id.privacy) {
            // With no app to open the link, the exception is swallowed and the tap does nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/privacy-policy/")));
            } catch (ActivityNotFoundException e) {
            }
        } else if (v.getId() == R.id.feedback) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The type "message/rfc822" keeps the chooser to mail apps; with none installed the
            // toast below shows.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Trimet Transit Feedback");
            i.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! check out this app at: " + Constants.APP_ADDRESS);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (v.getId() == R.id.like_app || v.getId() == R.id.update) {
            // The store app is tried first; if it is missing, the same package's store web page
            // opens instead.
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
