/*
 * Shows a train station's arrival board by loading a web page for the station id from the
 * "station_number" intent extra into a WebView, and lets the user star or unstar the station as a
 * favorite. Favorites share the JSON array string under Constants.FAV_JSON with
 * StopNoResultActivity, and here entries carry type "RR" and are keyed by station id. checkFav
 * reads that string once during onCreate to choose the visible star. A ProgressDialog is shown
 * before the first load and again for each link the WebView client reloads, and onPageFinished
 * dismisses it.
 */
package com.garnetro.trimet_app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainResultActivity extends AppCompatActivity {
    String pdf = "http://www.ac-grenoble.fr/lycee/berthollet.annecy/IMG/pdf/a_song_of_ice_and_fire_g._r._r._martin.pdf";
    Context context;
    ProgressDialog progressDialog;
    Toolbar mToolbar;
    ActionBar actionBar;
    String station_id;
    String station_name;
    String refLink;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    ProgressBar progressBar;
    ProgressBar progressBar2;
    /**
     * Shows the station page; its client must be set before loadUrl so the first load dismisses
     * the dialog.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_result);

        Intent i = getIntent();
        // Station id used in the page URL and for favorite matching.
        station_id = i.getStringExtra("station_number");
        // Shown in the header and stored as both name fields of a favorite; a missing extra
        // displays "null".
        station_name = i.getStringExtra("station_name");

        // Context must be set before checkFav and the favorite listeners reach shared preferences.
        context = this;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        ((TextView) findViewById(R.id.headet_text)).setText("" + station_name);
        myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);


        // Setup Toolbar
        setupToolbar();

        // set the font
        setFont();

        //Fav function
        favFunction();

        //check fav or not
        checkFav();

        refLink = "https://www.google.co.in/";

        context = this;
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading....");
        // The dialog stays up until MyWebViewClient.onPageFinished runs for the first page.
        progressDialog.show();

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());

        // Javascript enabled on webview
        webView.getSettings().setJavaScriptEnabled(true);

        // The station id is appended as the sid query value without encoding.
        String url = "http://dv.njtransit.com/mobile/tid-mobile.aspx?sid="+station_id;

        // Load the page from internet
        webView.loadUrl(url);


    }

    // For showing custom ToolBar
    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    // When user click on Custom Tollbar Back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows nothing stored; it only holds the menu item id.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar arrow behaves like the system back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Set the Font
    public void setFont() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);
    }

    // When User click on back Button
    @Override
    public void onBackPressed() {
        // Only delegates, so the activity finishes as the framework would by default.
        super.onBackPressed();
    }


    // check if this result is Favorite
    public void checkFav() {
        String json_array_string;
        try {
            // An empty stored string means no favorites, and the star icons keep their layout
            // state.
            json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
            if (!json_array_string.isEmpty()) {
                JSONArray jsonArray = new JSONArray(json_array_string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only "RR" entries match, so a stop favorite with the same id does not fill
                    // the star here.
                    if (jsonObject.getString("type").equals("RR")) {
                        if (jsonObject.getString("id").equals(station_id)) {
                            ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("url", "fav " + jsonArray.toString());
            }

        } catch (JSONException e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("url", e.toString());
        }
    }

    // For Set this Location as Favorite Train Station
    private void favFunction() {
        ((ImageView) findViewById(R.id.star_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImageView) findViewById(R.id.star_icon)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.star_icon_filled)).setVisibility(View.VISIBLE);

                String json_array_string;
                try {
                    json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
                    // The first favorite starts a new one-element array.
                    if (json_array_string.isEmpty()) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("id", station_id);
                        jsonObject.put("type", "RR");
                        jsonObject.put("stop_id", station_id);
                        // Train entries put the station name in both name fields and leave route
                        // and coordinates empty.
                        jsonObject.put("station_name", station_name);
                        jsonObject.put("parent_station_name", station_name);
                        jsonObject.put("lat", "");
                        jsonObject.put("lng", "");
                        jsonObject.put("route", "");

                        jsonArray.put(jsonObject);
                        Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                        Log.e("url", "fav " + jsonArray.toString());
                    } else {
                        if (!json_array_string.isEmpty()) {
                            // Existing favorites are parsed and this station is appended at the
                            // end.
                            JSONArray jsonArray = new JSONArray(json_array_string);

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("id", station_id);
                            jsonObject.put("type", "RR");
                            jsonObject.put("stop_id", station_id);
                            jsonObject.put("station_name", station_name);
                            jsonObject.put("parent_station_name", station_name);
                            jsonObject.put("lat", "");
                            jsonObject.put("lng", "");
                            jsonObject.put("route", "");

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
                            if (jsonObject.getString("type").equals("RR")) {
                                if (jsonObject.getString("id").equals(station_id)) {
                                    // With [A, this station, B] stored, removing index 1 leaves
                                    // [A, B], which is saved at once.
                                    jsonArray.remove(i);
                                    Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                                }
                            }
                        }

                        Log.e("url", "fav " + jsonArray.toString());
                    }

                } catch (JSONException e) {
                    // A parse failure is shown as a toast while the icons stay swapped.
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", e.toString());
                }


            }
        });
    }

    // Loading the results from internet inside webView
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Only delegates; the dialog is shown in shouldOverrideUrlLoading instead.
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link followed inside the page reloads in this WebView with the dialog shown;
            // returning true tells the WebView the client handled the navigation.
            progressDialog.show();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including the first one opened in onCreate.
            progressDialog.dismiss();
        }
    }
}
