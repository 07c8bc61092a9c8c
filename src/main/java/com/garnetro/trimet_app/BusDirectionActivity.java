/*
 * Looks up one route's directions from the TriMet web API and lists them, one row per direction.
 * onCreate reads the route id (under the key held in routeKey) and the header name from the
 * intent, then builds the list and toolbar. It fetches only when a network is up. callAquery's
 * callback closes the loading dialog and passes the route's "dir" array to directionAdapter, which
 * subclasses override to change the row adapter. The banner ad is paused, resumed and destroyed
 * along with the activity.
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
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnetro.trimet_app.adapter.BusDirectionRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The directions of one route, fetched from TriMet's route configuration. The route id comes as
 * "station_id" and the route's long name, the header, as "station_name".
 */
public class BusDirectionActivity extends AppCompatActivity {

    Context context;
    Toolbar mToolbar;
    ActionBar actionBar;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Read in onCreate, so a subclass constructor that reassigns it, which runs before onCreate,
     * changes which extra is read as the route id.
     */
    String routeKey = "station_id";
    String route_id, station_name;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_direction);

        context = this;

        Intent i = getIntent();
        // A missing extra leaves route_id null, and string concatenation then puts "null" into the
        // request path.
        route_id = i.getStringExtra(routeKey);
        station_name = i.getStringExtra("station_name");
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);

        ((TextView) findViewById(R.id.headet_text)).setText(station_name);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(Typeface.createFromAsset(getAssets(), Constants.FONT));

        // Created whether or not a request follows, so the dismiss in onDestroy always has a
        // dialog to act on.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        setupToolbar();

        // Offline there is no dialog, no request and no adapter, so the list stays empty; the test
        // offlineOnlyToasts checks that the dialog is not showing.
        if (Utility.isConnectingToInternet(context)){
            progressDialog.show();
            callAquery();
        }else {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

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

        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void callAquery(){

        AQuery aq = new AQuery(context);
        // The path asks for the route's directions and their stops in JSON, appended to the
        // configurable base in Constants.TRIMET_API.
        String api = Constants.TRIMET_API+"V1/routeConfig/route/"+route_id+"/dir/true/stops/true/appid/YOUR_TRIMET_APP_ID/json/true";
        aq.ajax(api, null,JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                Log.e("url",url+" "+object);

                // Closed before anything else, so the dialog goes away on a failed request, on a
                // parse error and on success.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // A null object means no JSON came back, for example for an unknown route such as
                // "999" in the tests; the toast shows and the list stays without an adapter.
                if (object == null) {
                    Toast.makeText(context, "Please try later", Toast.LENGTH_LONG).show();
                    return;
                }
                try {

                    // Each direction goes to the list whole, its "stop" array included.
                    JSONArray jsonArrayDir = object.getJSONObject("resultSet").getJSONArray("route").getJSONObject(0).getJSONArray("dir");
                    // Only the first entry of "route" is read. A missing key or an empty array
                    // throws JSONException, which ends in the same toast as a null answer.
                    recyclerView.setAdapter(directionAdapter(jsonArrayDir));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please try later", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called from the request callback, using route_id as it was read in onCreate.
     */
    RecyclerView.Adapter directionAdapter(JSONArray directions){
        return new BusDirectionRecycleView(context,directions,route_id);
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
        // A loading dialog still open closes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
