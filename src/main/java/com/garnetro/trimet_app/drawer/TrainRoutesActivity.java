/*
 * Lists the non-bus routes from a bundled routes JSON string in a RecyclerView and hosts a left
 * navigation drawer whose items either open other screens or hand off to external apps. onCreate
 * does the setup in one pass: it builds the filtered list, wires the toolbar, applies fonts, fills
 * the cached weather labels, loads a banner ad and registers every drawer item with this
 * activity's single click handler. The home button toggles the drawer. Back closes the drawer if
 * it is open and otherwise asks whether to exit. The banner ad is paused, resumed and destroyed
 * along with the activity's lifecycle.
 */
package com.garnetro.trimet_app.drawer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.JsonConstant;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.adapter.TrainStationRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method serves every drawer item registered
 * in onCreate, with items told apart by view id.
 */
public class TrainRoutesActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    DrawerLayout mDrawerLayout;
    Toolbar mToolbar;
    ActionBar actionBar;
    Context context;

    JSONArray station_json = new JSONArray();
    JSONArray searchJsonArray = new JSONArray();
    JSONObject searchJsonObject = new JSONObject();
    JSONArray stationArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    JSONArray customJsonArray = new JSONArray();

    TrainStationRecycleView adapter;
    ProgressDialog progressDialog;

    /**
     * Assigned only in onCreate, so the lifecycle callbacks below check it for null before using
     * it.
     */
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_routes);
        // Runs at the start of onCreate, so this screen opens with the left-in / left-out
        // transition pair.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        context = this;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A RecyclerView shows no items until it has a layout manager, so this must be set;
        // LinearLayoutManager gives a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Must run before the home button is pressed, because the drawer toggle in
        // onOptionsItemSelected relies on the home button that setupToolbar enables.
        setupToolbar();

        TextView headet_text = (TextView) findViewById(R.id.headet_text);
        headet_text.setText("Train Routes");

        try {
            // A parse error here, or a missing "route_type" key in the loop, jumps to the catch
            // block. The adapter is then never set, so the list stays empty and only a toast shows
            // the exception text.
            JSONArray jsonArray = new JSONArray(JsonConstant.ROUTES_JSON);
            // Keep every route that is not a bus route (route_type 3)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString coerces a numeric value to text, so a route_type of 3 stored as a
                // number is also dropped. For example, entries with route_type "0" or "2" are kept
                // and "3" is skipped.
                if (!jsonObject.getString("route_type").equals("3"))
                    customJsonArray.put(jsonObject);
            }
            Log.e("url", customJsonArray.toString());
            // This is a plain reference assignment, so stationArray and customJsonArray are the
            // same JSONArray object and not separate copies.
            stationArray = customJsonArray;
            // The adapter is built once from the filtered array; nothing in this activity rebuilds
            // or refreshes it afterwards.
            adapter = new TrainStationRecycleView(context, customJsonArray);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }


        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        headet_text.setTypeface(myCustomFont);


        // setFont restyles the drawer item labels, and setTemp fills the weather area from values
        // saved earlier in shared preferences.
        setFont();
        setTemp();
        // The SDK is initialised with the application context and the ad unit id from resources
        // before the banner below requests an ad.
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The request is asynchronous; the banner fills in whenever an ad arrives, and onCreate
        // does not wait for it.
        mAdView.loadAd(adRequest);

        TextView trip_planner = (TextView) findViewById(R.id.trip_planner);
        // Every drawer label below passes this activity as its listener, so each tap ends up in
        // onClick.
        trip_planner.setOnClickListener(this);
        TextView stop_number = (TextView) findViewById(R.id.stop_number);
        stop_number.setOnClickListener(this);
        TextView bus_route = (TextView) findViewById(R.id.bus_route);
        bus_route.setOnClickListener(this);
        TextView train_routes = (TextView) findViewById(R.id.train_routes);
        train_routes.setOnClickListener(this);
        TextView share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
        TextView favorite = (TextView) findViewById(R.id.favorite);
        favorite.setOnClickListener(this);
        TextView maps = (TextView) findViewById(R.id.maps);
        maps.setOnClickListener(this);
        TextView feedback = (TextView) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        TextView update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(this);
        TextView like_app = (TextView) findViewById(R.id.like_app);
        like_app.setOnClickListener(this);
        TextView near_by = (TextView) findViewById(R.id.near_by);
        near_by.setOnClickListener(this);
        TextView privacy = (TextView) findViewById(R.id.privacy);
        privacy.setOnClickListener(this);
        TextView alert = (TextView) findViewById(R.id.alert);
        alert.setOnClickListener(this);
    }

    /**
     * Replaces the up arrow with a drawer icon and hides the title. This makes the home button act
     * as the drawer toggle that onOptionsItemSelected handles.
     */
    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_all);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);                  // Just remove the Title.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item gets special handling; every item, home included, is still passed on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            openleft();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openleft() {
        // This toggles the left-edge drawer. onBackPressed uses the same gravity, and both must
        // name the same drawer.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }

    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it. The exit prompt appears only when back is
        // pressed with the drawer already closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            callDialog();
        }
    }

    /**
     * Builds a fresh exit-confirmation dialog on each call, with fonts loaded from assets each
     * time.
     */
    private void callDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_back_button);
        dialog.setTitle("Exit");

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView exit = (TextView) dialog.findViewById(R.id.exit);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        TextView dialog_txt = (TextView) dialog.findViewById(R.id.dialog_txt);
        dialog_txt.setTypeface(myCustomDark);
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
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, so the whole stack closes rather than just this screen.
                finishAffinity();

            }
        });

        dialog.show();


    }

    /**
     * Loads the font asset once and applies it to the drawer item labels and the header text,
     * looking each view up again by id.
     */
    public void setFont() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        TextView trip_planner = (TextView) findViewById(R.id.trip_planner);
        trip_planner.setTypeface(myCustomFont);
        TextView stop_number = (TextView) findViewById(R.id.stop_number);
        stop_number.setTypeface(myCustomFont);
        TextView bus_route = (TextView) findViewById(R.id.bus_route);
        bus_route.setTypeface(myCustomFont);
        TextView train_routes = (TextView) findViewById(R.id.train_routes);
        train_routes.setTypeface(myCustomFont);
        TextView share = (TextView) findViewById(R.id.share);
        share.setTypeface(myCustomFont);
        TextView favorite = (TextView) findViewById(R.id.favorite);
        favorite.setTypeface(myCustomFont);
        TextView maps = (TextView) findViewById(R.id.maps);
        maps.setTypeface(myCustomFont);
        TextView feedback = (TextView) findViewById(R.id.feedback);
        feedback.setTypeface(myCustomFont);
        TextView update = (TextView) findViewById(R.id.update);
        update.setTypeface(myCustomFont);
        TextView like_app = (TextView) findViewById(R.id.like_app);
        like_app.setTypeface(myCustomFont);
        TextView near_by = (TextView) findViewById(R.id.near_by);
        near_by.setTypeface(myCustomFont);
        TextView privacy = (TextView) findViewById(R.id.privacy);
        privacy.setTypeface(myCustomFont);
        TextView headet_text = (TextView) findViewById(R.id.headet_text);
        headet_text.setTypeface(myCustomFont);
    }

    @Override
    public void onClick(View v) {
        // Each screen entry starts a new activity with a default intent and no flags. Choosing
        // train routes therefore pushes another instance of this same activity on top.
        if (v.getId() == R.id.trip_planner) {
            Intent intent = new Intent(context, TripPlannerFragmentActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.bus_route) {
            Intent intent = new Intent(context, BusRouteActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.train_routes) {
            Intent intent = new Intent(context, TrainRoutesActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.favorite) {
            Intent intent = new Intent(context, FavoriteActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.stop_number) {
            Intent intent = new Intent(context, StopNoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.maps) {
            Intent intent = new Intent(context, MapsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.alert) {
            Intent intent = new Intent(context, AlertActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.privacy) {

            Uri uri = Uri.parse("http://privacy.example/privacy-policy/");

            // If no app can view the link, the exception is caught and ignored, so the tap does
            // nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
        } else if (v.getId() == R.id.feedback) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle email. When no app
            // matches, a toast is shown instead.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Trimet Transit Feedback");
            i.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.share) {
            // The share text is sent directly as a plain-text ACTION_SEND, without a chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! check out this app at: " + Constants.APP_ADDRESS);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (v.getId() == R.id.like_app || v.getId() == R.id.update) {
            String appPackageName = getPackageName();
            try {
                // The store-app scheme is tried first; if nothing handles it, the catch opens the
                // same listing as a web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }


    }

    /**
     * Copies three saved strings into the weather labels and sets their fonts: dark for the
     * temperature and country name, regular for the others.
     */
    private void setTemp() {

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        TextView weather_des = (TextView) findViewById(R.id.weather_des);
        // The value shown is whatever was last saved under this key, read through Utility; nothing
        // here fetches fresh weather.
        weather_des.setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WEATHER_DES));

        TextView wind_value = (TextView) findViewById(R.id.wind_value);
        wind_value.setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WIND));

        TextView temprature = (TextView) findViewById(R.id.temprature);
        temprature.setText(Utility.getStringSharedPreferences(context, Constants.SAVED_TEMP));

        TextView weather_des_value = (TextView) findViewById(R.id.weather_des);
        weather_des_value.setTypeface(myCustomFont);

        TextView wind_value_txt = (TextView) findViewById(R.id.wind_value);
        wind_value_txt.setTypeface(myCustomFont);

        TextView temprature_value_txt = (TextView) findViewById(R.id.temprature);
        temprature_value_txt.setTypeface(myCustomFontDark);

        TextView country_name_txt = (TextView) findViewById(R.id.country_name);
        // The country label only gets a font here; its text comes from elsewhere, such as the
        // layout.
        country_name_txt.setTypeface(myCustomFontDark);

    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // Pauses the ad before the superclass pause runs.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            // Resumes the ad after the superclass resume has run, the reverse of the order used in
            // onPause.
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // Releases the ad view before the activity is torn down.
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
