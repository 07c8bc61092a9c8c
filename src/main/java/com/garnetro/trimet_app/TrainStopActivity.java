/*
 * Lists the stops of one train route direction, taken from the JSON string extra "json" whose
 * "stop" array feeds the list, with the "direction_desc" extra as the header. The stops are parsed
 * once in onCreate into stationArray, which every search then reads. A search icon shows or hides
 * an EditText, and its TextWatcher filters stationArray by each stop's "desc" or "locid" after
 * every edit and swaps in a new adapter built on the matches. The ad banner is paused, resumed and
 * destroyed along with the activity.
 */
package com.garnetro.trimet_app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.garnetro.trimet_app.adapter.TrainStopListRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainStopActivity extends AppCompatActivity {
    Toolbar mToolbar;
    ActionBar actionBar;
    Context context;
    String station_name,id;
    Typeface myCustomFont,myCustomFontDark;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    AdView mAdView;
    TrainStopListRecycleView adapter;
    EditText searchEt;
    /**
     * stationArray holds the full stop list from the intent and stays unchanged by searches;
     * searchJsonArray holds the matches for the latest query.
     */
    JSONArray searchJsonArray=new JSONArray(),stationArray=new JSONArray();
    /**
     * jsonObject is scratch space reused by the search loop for each stop it checks.
     */
    JSONObject searchJsonObject=new JSONObject(),jsonObject=new JSONObject(),jsonObjectIntent=new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_stop);
        context=this;
        Intent i=getIntent();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        String jsonString=i.getStringExtra("json");

        station_name=i.getStringExtra("direction_desc");

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        TextView headerText= (TextView) findViewById(R.id.headet_text);
        headerText.setText(station_name);


        myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        setupToolbar();
        // The stop list comes from the intent, not the network, so being offline only shows a
        // toast and the list is still built.
        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }
        setFont();

        try {
            // If the extra can't be parsed or lacks a "stop" array, stationArray stays the empty
            // array set at declaration, so the list is empty and every search finds nothing.
            jsonObjectIntent =new JSONObject(jsonString);
            JSONArray jsonArrayStops=jsonObjectIntent.getJSONArray("stop");
            stationArray=jsonArrayStops;
            adapter = new TrainStopListRecycleView(context,jsonArrayStops,"");
            recyclerView.setAdapter(adapter);

            Log.e("url",jsonObjectIntent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context,"Please try later",Toast.LENGTH_LONG).show();
        }
        searchEt= (EditText) findViewById(R.id.search);
        ((ImageView) findViewById(R.id.search_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEt.getVisibility()==View.VISIBLE){
                    ((ImageView) findViewById(R.id.search_icon)).setImageResource(R.drawable.ic_search);
                    searchEt.setVisibility(View.GONE);

                }else if (searchEt.getVisibility()==View.GONE){
                    ((ImageView) findViewById(R.id.search_icon)).setImageResource(R.drawable.ic_block);
                    searchEt.setVisibility(View.VISIBLE);
                }
            }
        });
         searchEt.addTextChangedListener(new TextWatcher() {

             // An empty query restores the full list; a one-character query returns early and
             // keeps whatever list is shown; two or more characters filter. Matching is a
             // lowercase substring test, so typing "12" keeps every stop whose locid or
             // description contains "12", such as locid 8123 or 1290.
             public void afterTextChanged(Editable s) {

                 String query = s.toString();
                 if (query.length() == 0) {
                     adapter = new TrainStopListRecycleView(context,stationArray,"");
                     recyclerView.setAdapter(adapter);
                 }
                 // Abort if typed string is too short
                 if (query.length() < 2) {
                     return;
                 }
                 // New arrays on every edit keep matches from earlier queries out of the current
                 // result.
                 searchJsonArray = new JSONArray();
                 searchJsonObject = new JSONObject();

                 // Convert to lowercase
                 query = query.toLowerCase();

                 // Search the station list
                 List<String> filteredList = new ArrayList<String>();
                 for (int i=0;i<stationArray.length();i++){
                     try {
                         jsonObject = stationArray.getJSONObject(i);
                         String text=jsonObject.getString("desc").toLowerCase();
                         String text2=jsonObject.getString("locid").toLowerCase();
                         // If there are any results
                         if (text.contains(query) || text2.contains(query)) {
                             // Add them to the list
                             filteredList.add(jsonObject.getString("desc"));
                             searchJsonArray.put(jsonObject);
                         }
                     } catch (JSONException e) {
                         // A stop missing "desc" or "locid" shows a toast and is skipped; the loop
                         // goes on with the rest.
                         Toast.makeText(context,"Json error"+e.toString(),Toast.LENGTH_SHORT).show();
                         e.printStackTrace();
                     }

                 }
                 if (!filteredList.isEmpty()) {
                 }
                    // The adapter is replaced even when nothing matched, which shows an empty
                    // list.
                    adapter = new TrainStopListRecycleView(context,searchJsonArray,"");
                 recyclerView.setAdapter(adapter);
                 adapter.notifyDataSetChanged();
             }

             public void beforeTextChanged(CharSequence s, int start,
                                           int count, int after) {

             }

             public void onTextChanged(CharSequence s, int start,
                                       int before, int count) {

             }

         });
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
    /**
     * The request path is fixed and does not use the intent data; the callback dismisses the
     * loading dialog if it is showing and reads the "route" array from the response.
     */
    public void callAquery(){
        String url=Constants.TRIMET_API+"V1/routeConfig/route/20/dir/true/stops/true/appid/YOUR_TRIMET_APP_ID/json/true";
        AQuery aq = new AQuery(context);
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                try {
                    JSONArray stops=json.getJSONArray("route");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onPause() {
        // The banner is paused here, resumed in onResume and destroyed in onDestroy; each call is
        // guarded in case the view was never found.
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
