/*
 * Lists the stops of one route direction and filters them as the user types. The caller passes the
 * stops as a JSON string extra named json, holding a stop array, along with a direction
 * description used as the header. onCreate parses the stops once into stationArray, the unfiltered
 * list. The search icon shows or hides the text box, and afterTextChanged shows either
 * stationArray or a filtered copy through a newly built adapter. The lifecycle overrides only
 * pause, resume and destroy the banner ad.
 */
package com.garnetro.trimet_app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnetro.trimet_app.adapter.BusStopListRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStopActivity extends AppCompatActivity {

    Context context;
    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    ActionBar actionBar;
    BusStopListRecycleView adapter;
    Typeface myCustomFont,myCustomFontDark;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    EditText searchEt;
    String id,station_name;
    /**
     * Replaced with a new array for each query of two or more characters, holding the matching
     * stop objects.
     */
    JSONArray searchJsonArray   = new JSONArray();
    JSONObject searchJsonObject = new JSONObject();
    /**
     * The full stop list from the intent: every search reads it, and an empty query shows it
     * again. It stays an empty array if parsing fails, so searches then show nothing.
     */
    JSONArray stationArray      = new JSONArray();
    /**
     * Reused to hold the current stop during the search loop.
     */
    JSONObject jsonObject       = new JSONObject();
    JSONObject jsonObjectIntent = new JSONObject();
    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_stop);

        context = this;

        Intent i = getIntent();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        String jsonString   = i.getStringExtra("json");
        station_name          = i.getStringExtra("direction_desc");
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);


        ((TextView) findViewById(R.id.headet_text)).setText(station_name);

        myCustomFont        = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark        = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        // Created here but not shown by onCreate; the reply handler in callAquery closes it if it
        // is open.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        setupToolbar();

        // Only warns: the stops come from the intent extra, so the list still fills without a
        // connection.
        if (!Utility.isConnectingToInternet(context)){
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }

        setFont();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        // Load Ads;
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        try {

            // Expects {"stop": [...]}, with each stop carrying desc and locid. A malformed string
            // or one without stop lands in the catch, and the list gets no adapter.
            jsonObjectIntent = new JSONObject(jsonString);
            JSONArray jsonArrayStops = jsonObjectIntent.getJSONArray("stop");
            stationArray = jsonArrayStops;
            adapter = new BusStopListRecycleView(context,jsonArrayStops,"");
            recyclerView.setAdapter(adapter);

            Log.e("url",jsonObjectIntent.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Please try later", Toast.LENGTH_LONG).show();
        }

        searchEt = (EditText) findViewById(R.id.search);

        ((ImageView) findViewById(R.id.search_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button only toggles visibility. The typed text and the filtered list stay as
                // they were when the box is hidden.
                if (searchEt.getVisibility()==View.VISIBLE){

                    ((ImageView) findViewById(R.id.search_icon)).setImageResource(R.drawable.ic_search);
                    searchEt.setVisibility(View.GONE);

                }else if (searchEt.getVisibility()==View.GONE) {

                    ((ImageView) findViewById(R.id.search_icon)).setImageResource(R.drawable.ic_block);

                    searchEt.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String search  = s.toString();
                // An empty box restores the full list. A single character changes nothing, so the
                // last list stays until a second character is typed or the box is cleared.
                if (search.length()==0){

                    adapter = new BusStopListRecycleView(context,stationArray,"");
                    recyclerView.setAdapter(adapter);

                }
                if (search.length()>=2){

                    searchJsonArray   = new JSONArray();
                    searchJsonObject  = new JSONObject();
                    // Lowercasing both the query and each field makes matching case-insensitive.
                    // For example, "main" matches a desc of "SE Main St", and "23" matches a locid
                    // of 12345, because getString returns a number's text.
                    search = search.toLowerCase();
                    List<String> filteredList = new ArrayList<>();

                    // Match the query against stop description and location id
                    for(int i = 0; i < stationArray.length(); i++) {
                        try {
                            jsonObject  = stationArray.getJSONObject(i);
                            String text = jsonObject.getString("desc");
                            text = text.toLowerCase();
                            String text2 = jsonObject.getString("locid");
                            text2 = text2.toLowerCase();

                            if(text.contains(search) || text2.contains(search)) {
                                filteredList.add(jsonObject.getString("desc"));
                                searchJsonArray.put(jsonObject);
                            }

                        } catch (JSONException e) {
                            // A stop lacking desc or locid is skipped with a toast, and the loop
                            // goes on to the next stop.
                            Toast.makeText(context, "Json error"+e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    if (!filteredList.isEmpty()){

                    }

                    // Matches keep the order of stationArray, and no match gives an empty list.
                    adapter = new BusStopListRecycleView(context,searchJsonArray,"");
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }
        });

    }
    /**
     * Same toolbar setup as the arrivals screen: back arrow with a custom icon, no title.
     */
    public void setupToolbar(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow acts as the back key and finishes the screen.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the light font from Constants.FONT to the header text.
     */
    public void setFont(){
        Typeface myCustomFont        = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);
    }

    /**
     * Requests a route configuration from the TriMet service. The reply closes the loading dialog
     * if it is open and is read for a route array; a JSONException there only prints a stack
     * trace.
     */
    public void callAquery(){

        AQuery aq = new AQuery(context);
         String api = Constants.TRIMET_API+"V1/routeConfig/route/20/dir/true/stops/true/appid/YOUR_TRIMET_APP_ID/json/true";
        aq.ajax(api, null,JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                try {

                    object.getJSONArray("route");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only the banner ad follows the lifecycle; this screen has no timer or request to stop.
     */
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

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
