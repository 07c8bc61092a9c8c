/*
 * Shows a list of service detour alerts filtered to bus or rail, inside a screen with a navigation
 * drawer, a banner ad, cached weather text and an exit prompt on back. onCreate sets up the views
 * and listeners, then loads bus alerts if the device is online. The bus and rail tabs each call
 * callAquery with "B" or "R". callAquery records that mode in selected_mode and fetches the full
 * detour feed. Its callback drops responses for a mode that is no longer selected, copies matching
 * routes into customAlertsJson and shows them through a new AlertRecycleView. progressDialog is
 * shown before each request and dismissed by the callback or by onDestroy.
 */
package com.garnetro.trimet_app.drawer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.adapter.AlertRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertActivity extends AppCompatActivity implements View.OnClickListener {

    ActionBar mActionBar;
    AdView mAdView;
    Context context;
    DrawerLayout mDrawerLayout;
    Toolbar mToolbar;
    ProgressDialog progressDialog;


    RecyclerView recyclerView;
    AlertRecycleView adapter;

    /**
     * Replaced with a fresh array on each accepted response; each entry is an object with a "msg"
     * and a "desc" string, built in callAquery's callback.
     */
    JSONArray customAlertsJson = new JSONArray();
    JSONArray customBusAlerts = new JSONArray();
    /**
     * The mode of the last request, "B" or "R": the tab that is highlighted.
     */
    String selected_mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_alert);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        context = this;
        // One dialog instance is reused for every request. Showing it again while it is already
        // visible has no extra effect.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        // Must run before any options-menu handling, because onOptionsItemSelected relies on the
        // home button that setupToolbar enables.
        setupToolbar();
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        String mTitle = "Alert";
        ((TextView) findViewById(R.id.headet_text)).setText(mTitle);
        // The header font is applied here and again in setFont, so the header gets the same
        // typeface twice.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);


        // setTemp fills the weather views from values saved in shared preferences; it makes no
        // network call.
        setFont();
        setTemp();

        ((TextView) findViewById(R.id.trip_planner)).setOnClickListener(this);
        ((TextView) findViewById(R.id.stop_number)).setOnClickListener(this);
        ((TextView) findViewById(R.id.bus_route)).setOnClickListener(this);
        ((TextView) findViewById(R.id.train_routes)).setOnClickListener(this);
        ((TextView) findViewById(R.id.share)).setOnClickListener(this);
        ((TextView) findViewById(R.id.favorite)).setOnClickListener(this);
        ((TextView) findViewById(R.id.maps)).setOnClickListener(this);
        ((TextView) findViewById(R.id.feedback)).setOnClickListener(this);
        ((TextView) findViewById(R.id.update)).setOnClickListener(this);
        ((TextView) findViewById(R.id.like_app)).setOnClickListener(this);
        ((TextView) findViewById(R.id.near_by)).setOnClickListener(this);
        ((TextView) findViewById(R.id.privacy)).setOnClickListener(this);
        ((TextView) findViewById(R.id.alert)).setOnClickListener(this);


        ((TextView) findViewById(R.id.bus_alerts)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tab only shows a toast, so the highlight and the current list
                // stay as they were.
                if (!Utility.isConnectingToInternet(AlertActivity.this)) {
                    Toast.makeText(AlertActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    // The selected tab turns blue (#1e7bed) and the other grey (#aaaaaa) right
                    // after the request starts, before any response arrives.
                    callAquery("B");
                    ((TextView) findViewById(R.id.bus_alerts)).setBackgroundColor(Color.parseColor("#1e7bed"));
                    ((TextView) findViewById(R.id.rail_alerts)).setBackgroundColor(Color.parseColor("#aaaaaa"));
                }
            }
        });

        ((TextView) findViewById(R.id.rail_alerts)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isConnectingToInternet(AlertActivity.this)) {
                    Toast.makeText(AlertActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    ((TextView) findViewById(R.id.rail_alerts)).setBackgroundColor(Color.parseColor("#1e7bed"));
                    ((TextView) findViewById(R.id.bus_alerts)).setBackgroundColor(Color.parseColor("#aaaaaa"));
                    progressDialog.show();
                    callAquery("R");
                }
            }
        });


        // The first load always uses bus mode. No tab colour is set here, so the tabs keep their
        // layout colours until one is tapped.
        if (Utility.isConnectingToInternet(context)) {
            progressDialog.show();
            callAquery("B");
        } else {
            Toast.makeText(context, "Please check internet connection!", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * The home button shows the drawer icon instead of an up arrow, and onOptionsItemSelected
     * turns its taps into drawer toggles.
     */
    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // setSupportActionBar must come first, or getSupportActionBar returns null and the calls
        // below throw.
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_clear_all);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home tap toggles the drawer but is still passed to super, and super's return value
        // becomes the result.
        if (id == android.R.id.home) {
            openleft();
        }

        return super.onOptionsItemSelected(item);
    }

    private void openleft() {
        // Opens the left drawer if it is closed and closes it if it is open.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it shows the exit prompt instead of the
        // default back behaviour.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            callDialog();
        }
    }


    /**
     * Asks for confirmation before leaving. Cancel only dismisses the dialog, while Exit calls
     * finishAffinity, which finishes this activity and those below it in the task that share its
     * affinity.
     */
    private void callDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_back_button);
        dialog.setTitle("Exit");

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView exit = (TextView) dialog.findViewById(R.id.exit);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        TextView m_title = (TextView) dialog.findViewById(R.id.dialog_txt);
        m_title.setTypeface(myCustomDark);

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
                finishAffinity();
            }
        });

        dialog.show();
    }


    /**
     * Applies the regular font to every drawer item and the header. Only the drawer TextViews
     * listed here are styled; the alert tab labels are not.
     */
    public void setFont() {

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);


        ((TextView) findViewById(R.id.trip_planner)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.stop_number)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.bus_route)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.train_routes)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.share)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.favorite)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.maps)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.feedback)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.update)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.like_app)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.near_by)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.privacy)).setTypeface(myCustomFont);


        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);
    }

    @Override
    public void onClick(View v) {

        // Dispatches the drawer items by view id. An id that matches no branch, such as a tab,
        // does nothing.
        if (v.getId() == R.id.trip_planner) {

            Intent mIntent = new Intent(context, TripPlannerFragmentActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.bus_route) {
            Intent mIntent = new Intent(context, BusRouteActivity.class);
            startActivity(mIntent);

        } else if (v.getId() == R.id.train_routes) {

            Intent mIntent = new Intent(context, TrainRoutesActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.favorite) {
            Intent mIntent = new Intent(context, FavoriteActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.stop_number) {
            Intent mIntent = new Intent(context, StopNoActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.maps) {
            Intent mIntent = new Intent(context, MapsActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.alert) {
            // Choosing Alert from this screen starts another AlertActivity on top of the current
            // one.
            Intent mIntent = new Intent(context, AlertActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.privacy) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy/"));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException anfe) {
            }
        } else if (v.getId() == R.id.feedback) {

            Intent i = new Intent(Intent.ACTION_SEND);
            // The rfc822 type limits the chooser to email apps. The chooser throws
            // ActivityNotFoundException when no app can handle the intent, which gives the toast
            // below.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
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
            // This call has no try/catch, unlike the privacy and feedback branches.
            startActivity(sendIntent);
        } else if (v.getId() == R.id.like_app || v.getId() == R.id.update) {
            String appPackageName = getPackageName();
            try {
                // Like and Update both open the store listing for this package. The market: URI
                // needs the store app; without it the https listing opens in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }


    public void callAquery(final String type_mode) {

        // The mode is stored before the request so that each callback can compare its own
        // type_mode with the latest selection.
        selected_mode = type_mode;
        AQuery aQuery;
        aQuery = new AQuery(context);
        // The URL is the same for both modes. Filtering into bus or rail happens only on the
        // client, in the callback.
        String url = Constants.TRIMET_API + "V1/detours/appID/YOUR_TRIMET_APP_ID/json/true";

        AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, final JSONObject object, AjaxStatus status) {
                // If bus and rail requests overlap, only the response for the tab selected last
                // is shown.
                if (!type_mode.equals(selected_mode)) {
                    return;
                }
                // Start a fresh list on every response so alerts from the previous mode never mix
                // in.
                customAlertsJson = new JSONArray();
                // A stale response returns above, before this point, so only the response for the
                // current mode closes the dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A null result means no JSON object was obtained. The dialog is shown and the
                // RecyclerView keeps whatever adapter it already had.
                if (object == null) {
                    callNo_Pred_Dialog();
                    return;
                }

                try {
                    // Keep only detours whose route type matches the selected mode ("B" bus, "R" rail)
                    JSONArray jsonArrayDetours = object.getJSONObject("resultSet").getJSONArray("detour");
                    for (int i = 0; i < jsonArrayDetours.length(); i++) {
                        JSONObject jsonObject = jsonArrayDetours.getJSONObject(i);
                        String msg = jsonObject.getString("phonetic");
                        JSONArray jsonArrayRoute = jsonObject.getJSONArray("route");

                        for (int j = 0; j < jsonArrayRoute.length(); j++) {
                            JSONObject jsonObjectRoute = jsonArrayRoute.getJSONObject(j);
                            String type = jsonObjectRoute.getString("type");
                            if (type.equals(type_mode)) {
                                JSONObject jsonObjectAlert = new JSONObject();
                                jsonObjectAlert.put("msg", msg);
                                jsonObjectAlert.put("desc", jsonObjectRoute.getString("desc"));
                                customAlertsJson.put(jsonObjectAlert);
                            }


                        }
                    }

                    // Logs the whole filtered list at error level on every successful response.
                    Log.e("url", customAlertsJson.toString());
                    // A new adapter is built for each response. An empty detour array gives an
                    // empty list with no dialog.
                    adapter = new AlertRecycleView(context, customAlertsJson);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("url", e.toString());

                    // On a parse error, customAlertsJson is already empty but the old adapter
                    // stays attached, so the list keeps showing what it showed before.
                    callNo_Pred_Dialog();
                }
            }
        };
        aQuery.ajax(url, null, JSONObject.class, ajaxCallback);
    }

    /**
     * Shared by the null-response and parse-error paths. It shows a single OK button that only
     * dismisses the dialog.
     */
    private void callNo_Pred_Dialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_no_alert);
        dialog.setTitle("No Predication");

        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);


        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        TextView m_title = (TextView) dialog.findViewById(R.id.dialog_txt);
        m_title.setTypeface(myCustomDark);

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
     * Fills the description, wind and temperature views from the strings saved under the Constants
     * keys. country_name gets only a font and no text here.
     */
    private void setTemp() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        ((TextView) findViewById(R.id.weather_des)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WEATHER_DES));
        ((TextView) findViewById(R.id.wind_value)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WIND));
        ((TextView) findViewById(R.id.temprature)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_TEMP));

        ((TextView) findViewById(R.id.weather_des)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.wind_value)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.temprature)).setTypeface(myCustomFontDark);
        ((TextView) findViewById(R.id.country_name)).setTypeface(myCustomFontDark);

    }


    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and the null check skips it if the view was not
        // found.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The ad resumes only after super.onResume has run.
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity itself.
        if (mAdView != null)
            mAdView.destroy();
        // A loading dialog still open closes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

}
