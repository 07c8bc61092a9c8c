/*
 * Shows live arrival predictions for one bus stop and lets the user star that stop as a favorite.
 * The stop id and name arrive as intent extras. callAquery fetches the stop's arrivals and
 * rebuilds the list adapter from the reply, or opens a single no-predictions dialog when the reply
 * has no arrival array. While the screen is resumed, arrivalsUpdater repeats that fetch every
 * 15000 ms through handler, and onPause or onBackPressed stops the chain. Favorites are kept as a
 * JSON array string in shared preferences under FAV_JSON: setFavorite appends to it or removes
 * from it, and checkFav reads it to decide which star icon shows.
 */
package com.garnetro.trimet_app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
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

public class BusResultStopListActivity extends AppCompatActivity {

    /**
     * The activity itself, kept so that listeners and the request callback can pass it to dialogs,
     * toasts, preferences and adapters.
     */
    Context context;
    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    ActionBar actionBar;
    /**
     * Replaced by a new instance on every successful fetch rather than updated in place.
     */
    BusStopListResultRecycleView adapter;
    Typeface myCustomFont,myCustomFontDark;
    ProgressDialog progressDialog;
    /**
     * The no-predictions dialog, kept between fetches so callNo_Pred_Dialog can tell whether one
     * is already open.
     */
    Dialog dialog;
    RecyclerView recyclerView;
    /**
     * Stop id and name from the intent extras. id goes into the arrivals URL, the header and each
     * favorite entry, and it is the key that checkFav and the removal listener match on.
     */
    String id,station_name;
    /**
     * Must exist before onResume posts arrivalsUpdater. It is assigned in onCreate, which always
     * runs first.
     */
    Handler handler;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_reult_stop_no);

        context = this;

        Intent i = getIntent();
        id     = i.getStringExtra("stop_id");
        station_name   = i.getStringExtra("stop_name");
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);


        ((TextView) findViewById(R.id.headet_text)).setText("Stop #"+id);

        myCustomFont        = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark        = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        // Shown only for the first fetch from onCreate. Every reply closes it if it is still open,
        // so later refreshes run without it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        setupToolbar();

        // Without a connection, no first request is made here and only a toast warns. onResume
        // still fetches and starts the refresh timer.
        if (Utility.isConnectingToInternet(context)){
            progressDialog.show();
            callAquery();
        }else {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }

        setFont();

        // Handler for the periodic arrivals refresh
        handler=new Handler();

        // setFavorite only attaches the star listeners. checkFav then shows the filled star if
        // this stop is already saved, so the icons match the stored list before the user taps.
        setFavorite();
        checkFav();


        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));

        // Load Ads;
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

            mAdView.loadAd(adRequest);

    }
    /**
     * Puts the layout's toolbar in place of the action bar and shows only the back arrow with its
     * custom icon, hiding the title. onOptionsItemSelected turns that arrow into onBackPressed.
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

        // The home arrow goes through onBackPressed, so the refresh timer is cancelled just as it
        // is for the back key.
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
     * Each call sends a new request for this stop's arrivals as JSON. Earlier requests are not
     * cancelled, so whichever reply arrives last sets the list.
     */
    public void callAquery(){

        AQuery aq = new AQuery(context);
        // For id 8989 the path becomes v2/arrivals/locIDs/8989/ followed by the app id and the
        // JSON flag.
        String api = Constants.TRIMET_API+"v2/arrivals/locIDs/"+id+"/appID/YOUR_TRIMET_APP_ID/json/true";
        aq.ajax(api, null,JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {


                Log.e("url",url+" "+object);

                // Closed before the reply is checked, so it does not stay open after a null or
                // unparsable reply.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // No response body, e.g. when the request failed
                if (object == null) {
                    return;
                }

                try {

                    // Expects {"resultSet": {"arrival": [...]}}. A reply without resultSet or
                    // arrival throws here and leads to the no-predictions dialog instead of a new
                    // list.
                    JSONArray jsonArrayArrival = object.getJSONObject("resultSet").getJSONArray("arrival");
                    // A fresh adapter over the new array replaces the old list entirely on each
                    // refresh.
                    adapter = new BusStopListResultRecycleView(context,jsonArrayArrival);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("url",e.toString());
                    // The previous list, if any, stays on screen behind the dialog, because the
                    // adapter is not touched on this path.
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
        // Cancels the pending refresh so no arrival requests run while the screen is hidden;
        // onResume starts the chain again.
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
        // Fetches at once, then every 15000 ms through arrivalsUpdater. This also runs right after
        // onCreate, so a first start sends one request from each.
        callAquery();
        handler.postDelayed(arrivalsUpdater, 15000);
        Log.e("url","OnResume");

    }
    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A loading dialog still open closes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Each run fetches, then posts itself again 15000 ms later, so the single post from onResume
     * becomes a repeating refresh. It ends only when removeCallbacks clears the pending post. It
     * uses handler, which onCreate assigns.
     */
    public Runnable arrivalsUpdater = new Runnable() {
        @Override
        public void run() {
            callAquery();
            handler.postDelayed(this, 15000);
        }
    };
    @Override
    public void onBackPressed() {
        // Stops the refresh and finishes without calling the superclass. Finishing still passes
        // through onPause, which removes the callback a second time with no further effect.
        handler.removeCallbacks(arrivalsUpdater);
        finish();
    }

    private void callNo_Pred_Dialog(){
        // One dialog at a time: refreshes that still find no arrivals leave the open one in place.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A new dialog is built each time it is shown, with the message in the semibold font and
        // the OK button in the light font; OK only dismisses it.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_no_predication);
        dialog.setTitle("No Predication");
        Button okBtn = (Button)dialog.findViewById(R.id.ok_btn);

        Typeface myCustomFont        = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark        = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        TextView dialog_txt = (TextView) dialog.findViewById(R.id.dialog_txt);
        dialog_txt.setTypeface(myCustomDark);

        okBtn.setTypeface(myCustomFont);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wires the two star icons as a toggle. The empty star saves this stop and swaps to the filled
     * star; the filled star removes it and swaps back. The icons swap before the preference is
     * written, so a JSON error leaves the icon changed and shows the error text as a toast.
     */
    public void setFavorite(){
        ((ImageView) findViewById(R.id.star_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);

                try {
                    String json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);

                    // No saved list yet, so a new array is started that holds just this stop.
                    if (json_array_string.isEmpty()){
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();

                            // A bus entry stores the stop id under both id and stop_id and is
                            // tagged type "Bus", which checkFav and removal match on. route, lat
                            // and lng are blank, and parent_station_name holds its own key name as
                            // text.
                            jsonObject.put("id",id);
                            jsonObject.put("type","Bus");
                            jsonObject.put("stop_id",id);
                            jsonObject.put("route"," ");
                            jsonObject.put("station_name",station_name);
                            jsonObject.put("parent_station_name","parent_station_name");
                            jsonObject.put("lat","");
                            jsonObject.put("lng","");

                            jsonArray.put(jsonObject);
                        Utility.setStringSharedPreference(context, Constants.FAV_JSON,jsonArray.toString());
                        Log.e("url", "fav "+jsonArray.toString());


                    }else if (!json_array_string.isEmpty()){

                        // A list already exists: it is parsed and this stop is appended at the
                        // end, with earlier entries kept in order.
                        JSONArray jsonArray = new JSONArray(json_array_string);

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("id",id);
                        jsonObject.put("type","Bus");
                        jsonObject.put("stop_id",id);
                        jsonObject.put("route"," ");
                        jsonObject.put("station_name",station_name);
                        jsonObject.put("parent_station_name","parent_station_name");
                        jsonObject.put("lat","");
                        jsonObject.put("lng","");

                        jsonArray.put(jsonObject);
                        Utility.setStringSharedPreference(context, Constants.FAV_JSON,jsonArray.toString());
                        Log.e("url", "fav "+jsonArray.toString());

                    }

                } catch (JSONException e) {
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url",e.toString());
                }

            }
        });

        ((ImageView) findViewById(R.id.star_icon_filled)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.VISIBLE);

                try {
                    String json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);

                    // With nothing saved there is nothing to remove, and the preference is left as
                    // it is.
                    if (!json_array_string.isEmpty()){

                        JSONArray jsonArray = new JSONArray(json_array_string);

                        // Removal matches on "type" and "id", as checkFav does. The preference is
                        // written after each removal, and each removal shifts later entries down
                        // one index, so the same index is checked again.
                        for (int i=0;i<jsonArray.length();i++){
                            // Example: with entries [Bus 10, Bus 7, Bus 7] and id "7", i=1 removes
                            // the first match and drops back to 1, then removes the second,
                            // leaving [Bus 10]. An entry missing type or id throws, and later
                            // entries are not checked.
                            if (jsonArray.getJSONObject(i).getString("type").equals("Bus") && jsonArray.getJSONObject(i).getString("id").equals(id)){
                                  jsonArray.remove(i);
                                  i--;
                                Utility.setStringSharedPreference(context, Constants.FAV_JSON,jsonArray.toString());
                            }
                        }

                        Log.e("url", "fav "+jsonArray.toString());

                    }

                } catch (JSONException e) {
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", e.toString());
                }
            }
        });
    }

    /**
     * Scans every saved entry and switches to the filled star when a Bus entry's id equals this
     * stop's id. When none matches it changes nothing, so the icons stay as the layout set them.
     */
    public void checkFav(){
        try {
            String json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);

            if (!json_array_string.isEmpty()){

                JSONArray jsonArray = new JSONArray(json_array_string);

                // An entry without a type or id key throws JSONException, which ends the scan and
                // shows the error as a toast.
                for (int i=0;i<jsonArray.length();i++){
                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                      if (jsonObject.getString("type").equals("Bus")){
                          if (jsonObject.getString("id").equals(id)){
                              ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);
                              ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);
                          }
                      }
                }

                Log.e("url", "fav "+jsonArray.toString());

            }

        } catch (JSONException e) {
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("url", e.toString());
        }
    }

}
