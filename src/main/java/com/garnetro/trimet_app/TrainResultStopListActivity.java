/*
 * Shows live arrival predictions for one stop, whose id and name come from the launching intent,
 * and lets the user star or unstar that stop as a favorite. Arrivals are fetched in onCreate when
 * Utility.isConnectingToInternet reports a connection, again in every onResume, and then every 15
 * s by arrivalsUpdater on a Handler until onPause or onBackPressed removes it. Each fetch goes
 * through callAquery, which replaces the list adapter with the response's arrival array or, when
 * that array can't be read, opens a single no-prediction dialog. Favorites are kept as one JSON
 * array string in shared preferences under Constants.FAV_JSON; checkFav reads it to choose which
 * star shows, and the two star listeners append or remove entries of type "RR".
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

public class TrainResultStopListActivity  extends AppCompatActivity {
    Toolbar mToolbar;
    ActionBar actionBar;
    Context context;
    /**
     * id is the "stop_id" extra; it feeds the header text, the arrivals URL and favorite matching,
     * so it must be set before any of those run.
     */
    String id,station_name;
    Typeface myCustomFont,myCustomFontDark;
    ProgressDialog progressDialog;
    /**
     * Holds the most recent no-prediction dialog so callNo_Pred_Dialog can tell whether one is
     * already on screen and the OK button can close it.
     */
    Dialog dialog;
    RecyclerView recyclerView;
    BusStopListResultRecycleView adapter;
    AdView mAdView;
     /**
      * Created in onCreate on the main thread, so arrivalsUpdater runs on the main thread too.
      */
     Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_reult_stop_no);
        context=this;
        Intent i=getIntent();
       id=i.getStringExtra("stop_id");
       station_name=i.getStringExtra("stop_name");

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        TextView headerText= (TextView) findViewById(R.id.headet_text);
        // For example, stop id 123 gives the header "Stop #123".
        headerText.setText("Stop #"+id);

        myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        setupToolbar();
        // Only this first fetch shows the loading dialog; when offline it is skipped, but onResume
        // still calls callAquery, so a fetch is attempted anyway.
        if (Utility.isConnectingToInternet(context)) {
            progressDialog.show();
            callAquery();
        } else {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }
        setFont();
        // favFunction only wires the two star listeners; checkFav then shows the filled star if
        // this stop is already saved.
        favFunction();
        checkFav();
        // The handler must exist before onResume posts arrivalsUpdater on it and before onPause
        // removes it. onCreate always runs first, so creating it here is early enough.
        handler =new  Handler();
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar); // Attaching the layout to the toolbar object
        setSupportActionBar(mToolbar);                             // Setting toolbar as the ActionBar with setSupportActionBar() call
        actionBar = getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
    /**
     * The up arrow goes through onBackPressed so the refresh callback is removed before the
     * activity finishes.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    public void setFont(){
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        TextView headerText= (TextView) findViewById(R.id.headet_text);
        headerText.setTypeface(myCustomFont);
    }
    public void callAquery(){
        // The stop id fills the locIDs path segment, so id 123 gives
        // ".../v2/arrivals/locIDs/123/..." with JSON output requested.
        String url1=Constants.TRIMET_API+"v2/arrivals/locIDs/"+id+"/appID/YOUR_TRIMET_APP_ID/json/true";
        AQuery aq = new AQuery(context);
        aq.ajax(url1, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
               Log.e("url",url+" "+json);
                // The check matters because refreshes from onResume and arrivalsUpdater reach this
                // callback without ever showing the dialog.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // No response body, e.g. when the request failed
                if (json == null) {
                    return;
                }
                JSONArray jsonArrayArrival;
                try {
                    // A response lacking resultSet or its arrival array throws JSONException,
                    // which leads to the no-prediction dialog. On success a new adapter is built
                    // each time, so every refresh rebuilds the whole list.
                    jsonArrayArrival=json.getJSONObject("resultSet").getJSONArray("arrival");
                    adapter = new BusStopListResultRecycleView(context,jsonArrayArrival);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("url",e.toString());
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
        // onResume posts a fresh callback, so leaving the old one queued would start a second
        // refresh chain after each pause and resume.
        handler.removeCallbacks(arrivalsUpdater);
        Log.e("url","OnPause");

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Fetches immediately on each resume, which on first launch means a second request right
        // after the one from onCreate.
        callAquery();
        // The first timed refresh comes 15000 ms (15 s) after resume; later ones are scheduled by
        // arrivalsUpdater itself.
        handler.postDelayed(arrivalsUpdater, 15000);
        Log.e("url","OnResume");
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A loading dialog still open closes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops the refresh chain before finish so no queued fetch runs while the screen is
        // closing.
        handler.removeCallbacks(arrivalsUpdater);
        finish();
    }
    /**
     * Each run fetches and then reposts itself 15000 ms later, so the chain keeps going until
     * removeCallbacks takes it off the handler.
     */
    public Runnable arrivalsUpdater = new Runnable() {
        @Override
        public void run() {
            callAquery();
            handler.postDelayed(this, 15000);
        }
    };

    private void callNo_Pred_Dialog() {
        // One dialog at a time: refreshes that still find no arrivals leave the open one in place.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_no_predication);
        dialog.setTitle("No Predication");

        Button okBtn =  (Button) dialog.findViewById(R.id.ok_btn);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        TextView dialog_txt =(TextView) dialog.findViewById(R.id.dialog_txt);
        dialog_txt.setTypeface(myCustomDark);
        okBtn.setTypeface(myCustomFont);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because a new dialog is created only when none is showing, this field still
                // points to the dialog that owns the button.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only switches to the filled star on a match; it never switches back, so with no match the
     * star shown is whatever the layout starts with. An empty stored string means nothing is saved
     * and parsing is skipped; an entry missing "type" or "id" throws, and the catch shows the
     * error as a toast.
     */
    public void checkFav(){
        try {
            String json_array_string= Utility.getStringSharedPreferences(context,Constants.FAV_JSON);
            if (!(json_array_string.isEmpty())) {
                JSONArray jsonArray = new JSONArray(json_array_string);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject  jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.getString("type").equals("RR")) {
                        if (jsonObject.getString("id").equals(id)){
                            ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("url","fav "+jsonArray.toString());
            }
        } catch (JSONException e) {
            Toast.makeText(context,""+e.toString(),Toast.LENGTH_SHORT).show();
            Log.e("url",e.toString());
        }
    }
    /**
     * The empty star saves this stop and swaps to the filled star; the filled star deletes it and
     * swaps back. The icons change before the preference write, so a JSON failure still leaves the
     * swapped icon visible.
     */
    private  void favFunction(){
        ((ImageView) findViewById(R.id.star_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ( (ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);
                ( (ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);
                try {
                    String json_array_string= Utility.getStringSharedPreferences(context,Constants.FAV_JSON);
                    // Both branches build the same entry: id and stop_id both hold the stop id,
                    // station_name and parent_station_name both hold the name, and lat, lng and
                    // route are empty strings. They differ only in whether they start from a new
                    // array or from the stored one.
                    if (json_array_string.isEmpty()) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("id", id);
                        jsonObject.put("type", "RR");
                        jsonObject.put("stop_id", id);
                        jsonObject.put("station_name", station_name);
                        jsonObject.put("parent_station_name", station_name);
                        jsonObject.put("lat", "");
                        jsonObject.put("lng", "");
                        jsonObject.put("route", "");
                        jsonArray.put(jsonObject);
                        Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                        Log.e("url", "fav " + jsonArray.toString());
                    }else if (!(json_array_string.isEmpty())) {
                        JSONArray jsonArray = new JSONArray(json_array_string);
                        JSONObject jsonObject=new JSONObject();

                        jsonObject.put("id", id);
                        jsonObject.put("type", "RR");
                        jsonObject.put("stop_id", id);
                        jsonObject.put("station_name", station_name);
                        jsonObject.put("parent_station_name", station_name);
                        jsonObject.put("lat", "");
                        jsonObject.put("lng", "");
                        jsonObject.put("route", "");
                        jsonArray.put(jsonObject);
                        Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                        Log.e("url", "fav " + jsonArray.toString());
                    }
                } catch (JSONException e) {
                    Toast.makeText(context,""+e.toString(),Toast.LENGTH_SHORT).show();
                    Log.e("url",e.toString());
                }

            }
        });
        ((ImageView) findViewById(R.id.star_icon_filled)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ( (ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.GONE);
                ( (ImageView) findViewById(R.id.star_icon)).setVisibility(View.VISIBLE);
                try {
                    String json_array_string= Utility.getStringSharedPreferences(context,Constants.FAV_JSON);
                    if (!(json_array_string.isEmpty())) {
                        JSONArray jsonArray = new JSONArray(json_array_string);
                        JSONObject jsonObject;
                        for (int i=0;i<jsonArray.length();i++){
                            jsonObject=jsonArray.getJSONObject(i);
                            // Removal matches on type "RR" plus this stop's id. The array is saved
                            // after every removal, not once at the end, and the index steps back
                            // to the entry that moved into its place.
                            if (jsonObject.getString("type").equals("RR") && jsonObject.getString("id").equals(id)){
                                // Example: stored [A(RR,5), B(RR,5), C] with id 5; at i=0 A is
                                // removed, B shifts to index 0, i drops to -1 and the loop's
                                // increment brings it back to 0, so B is checked and removed too,
                                // leaving [C].
                                jsonArray.remove(i);
                                i--;
                                Utility.setStringSharedPreference(context,Constants.FAV_JSON,jsonArray.toString());
                            }
                        }
                        Log.e("url","fav "+jsonArray.toString());
                    }
                } catch (JSONException e) {
                    Toast.makeText(context,""+e.toString(),Toast.LENGTH_SHORT).show();
                    Log.e("url",e.toString());
                }
            }
        });
    }
}
