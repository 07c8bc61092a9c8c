/*
 * Shows one of three bundled transit map images in a zoomable image view, surrounded by a left
 * navigation drawer that links to the app's other screens, a banner ad and cached weather text.
 * onCreate builds the screen in a fixed order: toolbar, fonts, saved weather values, ads, drawer
 * click handlers, then the default city-center image and three tab listeners that swap the image
 * and recolor the tabs. The activity is itself the click listener for the drawer entries and
 * routes each tap by view id in onClick. Back presses and the toolbar home button both check the
 * left drawer's state before doing anything else. The ad view is paused, resumed and destroyed
 * along with the activity's lifecycle.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.utils.SubsamplingScaleImageView;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity once onCreate assigns it; the progress dialog, the exit dialog, the
     * intents and the toast all use it.
     */
    Context context;
    DrawerLayout mDrawerLayout;
    AdView mAdView;
    ProgressDialog progressDialog;
    /**
     * The tab listeners reassign this field by looking up the same R.id.imageView, so it keeps
     * referring to the single image view in the layout.
     */
    private SubsamplingScaleImageView imageView;
    RecyclerView recyclerView;
    Toolbar mToolbar;
    ActionBar actionBar;
    EditText searchEt;
    JSONArray searchJsonArray = new JSONArray();
    JSONObject searchJsonObject = new JSONObject();
    JSONArray stationArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Called right after setContentView, so the slide-in animation applies to this screen's
        // entrance.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Assigned before the ProgressDialog constructor and before any listener is attached,
        // because both depend on a non-null context.
        context=this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        // Installs the toolbar as the support action bar so that taps on the home button reach
        // onOptionsItemSelected.
        setupToolbar();



        ((TextView) findViewById(R.id.headet_text)).setText("Map");



        // The typeface is loaded from the asset path in Constants.FONT; setFont, setTemp and
        // callDialog each load their own copy.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);

        ((TextView)findViewById(R.id.headet_text)).setTypeface(myCustomFont);

        // Both helpers look up views in the inflated layout, so they must run after
        // setContentView.
        setFont();
        setTemp();

        // The SDK is initialized with the application context and the ad unit id string before the
        // first ad request is made.
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));



        //Ad
        mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no targeting options.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // SELECT ITEM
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

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");

        //map
        // Show the city center map image from assets
        imageView = (SubsamplingScaleImageView)findViewById(R.id.imageView);
        // The city-center image is shown before any tab is tapped, so it is the one visible on
        // first launch.
        imageView.setImageAsset("citycenter.png");
        // Repeats the toolbar setup on the same toolbar. The header is then set to "Maps", which
        // replaces the earlier "Map" text and is what the user sees.
        setupToolbar();
        ((TextView)findViewById(R.id.headet_text)).setText("Maps");

        ((TextView)findViewById(R.id.city_maps)).setOnClickListener(new View.OnClickListener() {
            // Every tab listener follows one pattern: the tapped tab turns blue (#1e7bed), the
            // other two turn grey (#aaaaaa), and its asset is loaded. After any tap, exactly one
            // tab is highlighted.
            @Override
            public void onClick(View view) {

                ((TextView)findViewById(R.id.city_maps)).setBackgroundColor(Color.parseColor("#1e7bed"));
                ((TextView)findViewById(R.id.train_maps)).setBackgroundColor(Color.parseColor("#aaaaaa"));
                ((TextView)findViewById(R.id.trimet_system_map)).setBackgroundColor(Color.parseColor("#aaaaaa"));

                // Show the city center map image from assets
                imageView = (SubsamplingScaleImageView)findViewById(R.id.imageView);
                // setImageAsset takes a file name under the assets folder, so each name here has
                // to match a bundled file.
                imageView.setImageAsset("citycenter.png");
            }
        });

        ((TextView)findViewById(R.id.train_maps)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((TextView)findViewById(R.id.train_maps)).setBackgroundColor(Color.parseColor("#1e7bed"));
                ((TextView)findViewById(R.id.city_maps)).setBackgroundColor(Color.parseColor("#aaaaaa"));
                ((TextView)findViewById(R.id.trimet_system_map)).setBackgroundColor(Color.parseColor("#aaaaaa"));

                // Show the rail system map image from assets
                imageView = (SubsamplingScaleImageView)findViewById(R.id.imageView);
                // Loads the rail system map, replacing whichever image was shown before.
                imageView.setImageAsset("railsystem.png");
            }
        });

        ((TextView)findViewById(R.id.trimet_system_map)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((TextView)findViewById(R.id.trimet_system_map)).setBackgroundColor(Color.parseColor("#1e7bed"));
                ((TextView)findViewById(R.id.city_maps)).setBackgroundColor(Color.parseColor("#aaaaaa"));
                ((TextView)findViewById(R.id.train_maps)).setBackgroundColor(Color.parseColor("#aaaaaa"));

                // Show the TriMet system map image from assets
                imageView = (SubsamplingScaleImageView)findViewById(R.id.imageView);
                // Loads the full system map in the same way.
                imageView.setImageAsset("trimetsystem.png");
            }
        });

    }


    /**
     * Hides the default title in favor of the custom header text view. It also swaps the up arrow
     * for the ic_clear_all drawable and enables the home button so its taps arrive as
     * android.R.id.home.
     */
    public void setupToolbar(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_all);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Only the home id is handled here, by toggling the drawer. Every item, home included, is
     * still passed to super, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            openleft();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Toggles the left drawer: if it is open it closes, and if it is closed it opens.
     */
    private void openleft(){
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else{
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Back first closes an open drawer. Only when the drawer is already closed does it show the
     * exit confirmation. super.onBackPressed is never called, so back never simply finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else {
            callDialog();
        }
    }
    /**
     * Builds a new exit dialog on each call from the custom_back_button layout and applies the app
     * fonts to its message and its two buttons.
     */
    private void callDialog(){
        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_back_button);
        dialog.setTitle("Exit");
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView exit = (TextView) dialog.findViewById(R.id.exit);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        // The dark font is used for the message text, and the regular font for the Cancel and Exit
        // buttons.
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        TextView dialog_txt = (TextView)dialog.findViewById(R.id.dialog_txt);

        dialog_txt.setTypeface(myCustomDark);
        cancel.setTypeface(myCustomFont);
        exit.setTypeface(myCustomFont);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Dismisses the dialog before finishAffinity, which finishes this activity and the
        // activities below it in the task that share its affinity.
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
     * Applies the regular app font to every drawer entry and to the header text. The alert entry
     * gets a click listener in onCreate but is not restyled here.
     */
    public void setFont(){
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView)findViewById(R.id.trip_planner)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.stop_number)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.bus_route)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.train_routes)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.share)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.favorite)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.maps)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.feedback)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.update)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.like_app)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.near_by)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.privacy)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.headet_text)).setTypeface(myCustomFont);
    }
    /**
     * Dispatches on the tapped view's id, and ids that match no branch do nothing. The navigation
     * branches start a new activity each time; the maps entry, for example, starts another
     * MapsActivity on top of this one.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.trip_planner){
            startActivity(new Intent(context, TripPlannerFragmentActivity.class));
        }else if(v.getId()==R.id.bus_route){
            startActivity(new Intent(context, BusRouteActivity.class));
        }else if(v.getId()==R.id.train_routes){
            startActivity(new Intent(context, TrainRoutesActivity.class));
        }else if(v.getId()==R.id.favorite){
            startActivity(new Intent(context, FavoriteActivity.class));
        }else if(v.getId()==R.id.stop_number){
            startActivity(new Intent(context, StopNoActivity.class));
        }else if(v.getId()==R.id.maps){
            startActivity(new Intent(context, MapsActivity.class));
        }else if(v.getId()==R.id.alert){
            startActivity(new Intent(context, AlertActivity.class));
        }



        else if(v.getId()==R.id.privacy){
            // If no app can open the web page, the exception is caught and the tap has no effect.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy/"));
                startActivity(i);
            } catch (ActivityNotFoundException anf) {
                //donothing
            }
        }
        else if(v.getId()==R.id.feedback){
            // The message/rfc822 type narrows the chooser to email-capable apps. The recipient,
            // subject and empty body are prefilled.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Trimet Transit Feedback");
            i.putExtra(Intent.EXTRA_TEXT   , "");
            try {
                // The chooser lets the user pick an app each time. If no email client handles the
                // intent, a short toast explains why nothing opened.
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
        else if(v.getId()==R.id.share){
            // Sends a plain-text share message built from a fixed greeting plus
            // Constants.APP_ADDRESS to whichever app the user picks.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! check out this app at: " + Constants.APP_ADDRESS);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        else if(v.getId()==R.id.like_app || v.getId()==R.id.update){
            // The rating and update entries share one branch. It first tries the store app's
            // market: URI for this package, and if no app handles it, it opens the same listing on
            // the Play Store web page.
            String appPackageName = getPackageName();
            try {
                // if the Google Play Store app is installed
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

            } catch (ActivityNotFoundException anfe) {
                // just open the website's app page
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName)));
            }
        }
    }


    /**
     * Fills the weather header with the description, wind and temperature strings saved in shared
     * preferences under the Constants keys. No new weather data is fetched here, so the screen
     * shows whatever values were last stored.
     */
    private void setTemp(){
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        // saved weather values
        ((TextView)findViewById(R.id.weather_des)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WEATHER_DES));
        ((TextView)findViewById(R.id.wind_value)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WIND));
        ((TextView)findViewById(R.id.temprature)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_TEMP));

        ((TextView)findViewById(R.id.weather_des)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.wind_value)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.temprature)).setTypeface(myCustomFontDark);


        ((TextView)findViewById(R.id.country_name)).setTypeface(myCustomFontDark);
    }
    /**
     * The ad is paused before super.onPause. onResume resumes it after super.onResume, and
     * onDestroy releases it before super.onDestroy. The null checks skip ad handling if the view
     * was never assigned.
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

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


}
