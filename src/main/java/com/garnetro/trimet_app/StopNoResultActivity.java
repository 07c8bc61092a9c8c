/*
 * Shows live arrival predictions for one stop, whose id comes from the "stop_id" intent extra, and
 * lets the user star or unstar that stop as a favorite. onCreate fetches once when online.
 * onResume fetches again and posts arrivalsUpdater on the shared handler, which refetches and
 * reposts itself every 15 seconds until onPause or onBackPressed removes it. Each fetch callback
 * either replaces the RecyclerView adapter with one built from resultSet.arrival or opens a single
 * "no predictions" dialog when that path is missing. Favorites are one JSON array string in shared
 * preferences under Constants.FAV_JSON, and this screen's entries carry type "StopNo"; checkFav
 * reads that string to pick which star icon shows.
 */
package com.garnetro.trimet_app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnetro.trimet_app.adapter.BusStopListResultRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopNoResultActivity extends AppCompatActivity {
    /**
     * Holds this activity so the inner listeners and callbacks can reach dialogs, AQuery and the
     * preference helpers.
     */
    Context context;
    ProgressDialog progressDialog;
    Dialog dialog;
    Toolbar mToolbar;
    ActionBar actionBar;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    RecyclerView recyclerView;
    /**
     * Stop id from the intent, used for the header, the request URL and favorite matching; a
     * missing extra is null and concatenates as "null".
     */
    String id;
    String station_name;
    /**
     * Created in onCreate, which always runs before onResume posts arrivalsUpdater to it.
     */
    Handler handler;
    /**
     * Replaced by a fresh adapter on every successful fetch.
     */
    BusStopListResultRecycleView adapter;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_reult_stop_no);

        context = this;
        Intent i = getIntent();
        id = i.getStringExtra("stop_id");
        station_name = i.getStringExtra("stop_name");
        // Plays the slide-in animation when this screen opens.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        ((TextView) findViewById(R.id.headet_text)).setText("Stop #" + id);

        myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        setupToolbar();

        // Only this first fetch is gated on connectivity; onResume and the timer call callAquery
        // without checking.
        if (Utility.isConnectingToInternet(context)) {
            // The callback dismisses this dialog on any response, including a null one.
            progressDialog.show();
            callAquery();
        } else {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }

        setFont();

        handler = new Handler();

        // Favorite Function
        setFavorite();

        // check if this Stop is favorite or not
        checkFav();


        // For Google AdMob
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        // The banner loads once here and is paused, resumed and destroyed with the activity's
        // lifecycle below.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // Periodical call to get data from Server
    public Runnable arrivalsUpdater = new Runnable() {

        @Override
        public void run() {
            // The request is asynchronous, so the repost follows right after it starts rather than
            // after its response: from onResume at t=0, fetches fire at 0, 15, 30 seconds and so
            // on.
            callAquery();
            handler.postDelayed(this, 15000);
        }
    };

    // Setup the Toolbar
    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        // The back arrow replaces the default up icon, and the title is hidden so the header
        // TextView shows the stop number instead.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    // Toolbar back button click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the stop id field inside this method only.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Going through onBackPressed makes the toolbar arrow cancel the refresh timer as
            // well.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Setup the FONT
    public void setFont() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);
    }

    // Request the data from Server using Aquery
    public void callAquery() {
        // For id "1234" the path becomes v2/arrivals/locIDs/1234/ followed by the app id segment
        // and json/true, all appended to Constants.TRIMET_API.
        String url = Constants.TRIMET_API + "v2/arrivals/locIDs/" + id
                + "/appID/YOUR_TRIMET_APP_ID/json/true";

        // The call returns at once; results arrive later in callback, possibly after a newer
        // request has been sent by the timer.
        new AQuery(context).ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.e("url", "" + json);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // No response (e.g. network failure)
                if (json == null) {
                    // A failed request leaves the current list untouched; the next timer run tries
                    // again.
                    return;
                }

                try {
                    // A response without resultSet or arrival throws JSONException, handled as "no
                    // predictions"; an empty arrival array gives an empty list and no dialog.
                    JSONArray jsonArrayArrival = json.getJSONObject("resultSet").getJSONArray("arrival");
                    adapter = new BusStopListResultRecycleView(context, jsonArrayArrival);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("url", e.toString());
                    // The dialog opens from the catch branch, so only malformed or prediction-less
                    // responses trigger it.
                    callNo_Pred_Dialog();
                }
            }
        });
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // Cancels the pending refresh so nothing polls while the screen is hidden.
        handler.removeCallbacks(arrivalsUpdater);
        Log.e("url", "OnPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Refreshes immediately on each resume, then posts the timer so its first run comes 15
        // seconds later.
        callAquery();

        //start with the 15sec time gap
        handler.postDelayed(arrivalsUpdater, 15000);
        Log.e("url", "OnResume");
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A loading dialog still open closes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

    // When user click on Backbutton
    @Override
    public void onBackPressed() {
        // The timer is removed before finish so no refresh is scheduled while the activity closes.
        handler.removeCallbacks(arrivalsUpdater);
        finish();
    }

    // when user does not have any predictions to show
    private void callNo_Pred_Dialog() {
        // One dialog at a time: refreshes that still find no arrivals leave the open one in place.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_no_predication);
        // The dialog field keeps this instance after dismissal, but the isShowing check lets a new
        // one open on a later failure.
        dialog.setTitle("No Predication");

        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        TextView dialog_txt = (TextView) dialog.findViewById(R.id.dialog_txt);
        // The message uses the dark font and the button the regular one.
        dialog_txt.setTypeface(myCustomDark);

        okBtn.setTypeface(myCustomFont);

        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // For Set this Location as Favorite 
    public void setFavorite() {
        ((ImageView) findViewById(R.id.star_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);

                String json_array_string;
                try {
                    // An empty stored string means no favorites yet and takes the first branch.
                    json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
                    if (json_array_string.isEmpty()) {
                        // The first favorite starts a new one-element array.
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("id", id);
                        jsonObject.put("type", "StopNo");
                        jsonObject.put("stop_id", id);
                        jsonObject.put("route", "StopNo");
                        // Stop entries store a single space as station name, a fixed parent name
                        // and empty coordinates; only id and type are used for matching here.
                        jsonObject.put("station_name", " ");
                        jsonObject.put("parent_station_name", "parent_station_name");
                        jsonObject.put("lat", "");
                        jsonObject.put("lng", "");

                        jsonArray.put(jsonObject);

                        Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                        Log.e("url", "fav " + jsonArray.toString());

                    } else {
                        if (!json_array_string.isEmpty()) {
                            // Existing favorites are parsed and this stop is appended at the end.
                            JSONArray jsonArray = new JSONArray(json_array_string);

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("id", id);
                            jsonObject.put("type", "StopNo");
                            jsonObject.put("stop_id", id);
                            jsonObject.put("route", "StopNo");
                            jsonObject.put("station_name", " ");
                            jsonObject.put("parent_station_name", "parent_station_name");
                            jsonObject.put("lat", "");
                            jsonObject.put("lng", "");

                            // No duplicate check is made; the icon swap is what stops a second add
                            // from this screen.
                            jsonArray.put(jsonObject);
                            Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                            Log.e("url", "fav " + jsonArray.toString());

                        }
                    }

                } catch (JSONException e) {
                    // A stored string that fails to parse is reported as a toast; the icons stay
                    // swapped.
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", e.toString());
                }


            }
        });

        ((ImageView) findViewById(R.id.star_icon_filled)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.VISIBLE);

                String json_array_string;
                try {
                    json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
                    // Nothing to remove when no favorites are stored.
                    if (!json_array_string.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(json_array_string);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only entries of type "StopNo" with this stop's id match, so a train
                            // favorite with the same id is kept.
                            if (jsonObject.getString("type").equals("StopNo") && jsonObject.getString("id").equals(id)) {
                                jsonArray.remove(i);
                                // Stepping back re-checks the entry that shifted into slot i: with
                                // matches at indexes 1 and 2, removing 1 sets i to 0, and the next
                                // pass at 1 finds the former index 2.
                                i--;
                                // Written after each removal, so the last write holds the final
                                // array.
                                Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                            }
                        }

                        Log.e("url", "fav " + jsonArray.toString());
                    }

                } catch (JSONException e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", e.toString());
                }


            }
        });
    }

    // Check if current location is Favorite Location
    public void checkFav() {
        String json_array_string;
        try {
            json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
            // With no stored favorites the star icons keep their layout state.
            if (!json_array_string.isEmpty()) {
                JSONArray jsonArray = new JSONArray(json_array_string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("type").equals("StopNo")) {
                        // Any matching entry is enough to show the filled star.
                        if (jsonObject.getString("id").equals(id)) {

                            ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);

                        }
                    }
                }

                Log.e("url", "fav " + jsonArray.toString());
            }

        } catch (JSONException e) {
            // A parse failure is shown as a toast and leaves the icons unchanged.
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("url", e.toString());
        }
    }
}
