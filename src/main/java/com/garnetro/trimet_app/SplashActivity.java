/*
 * Shows the splash text for 3000 ms and then opens BusRouteActivity, while the weather request in
 * Constants.WEATHER_API runs alongside. callWeatherApi turns the reply into display strings for
 * temperature in Fahrenheit, weather description and wind speed. It saves them in shared
 * preferences under the SAVED_ keys, where other screens can read them. The timer does not wait
 * for the request, so the reply may arrive after the splash has closed.
 */
package com.garnetro.trimet_app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.garnetro.trimet_app.drawer.BusRouteActivity;
import com.garnetro.trimet_app.utils.Utility;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(),Constants.FONT_DARK);

        ((TextView)findViewById(R.id.splash_txt)).setTypeface(myCustomFont);

        // Opens BusRouteActivity after 3000 ms, whether or not the weather request below has
        // finished, and closes the splash so back does not return to it. A splash that the user
        // has already left with back opens nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startActivity(new Intent(SplashActivity.this,BusRouteActivity.class));
                    finish();
                }
            }
        },3000);

        // Started after the timer is posted, so the request and the countdown run side by side.
        callWeatherApi();

    }
    public void callWeatherApi(){
        new AQuery(this).ajax(Constants.WEATHER_API, null, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url,final JSONObject object, AjaxStatus status){

                Log.e("url",url+"\n"+object);
                Log.wtf("Alert_api",url+"\n"+object);

                // A failed request gives a null object and only a toast, so values saved by an
                // earlier launch stay in place.
                if (object != null){
                    try {

                        JSONArray weatherArray  = object.getJSONArray("weather");

                        JSONObject tempJson     = object.getJSONObject("main");
                        JSONObject windJson     = object.getJSONObject("wind");

                        // Uses the day's maximum, temp_max, not the current temp, converted from
                        // Kelvin.
                        double temp = tempJson.getDouble("temp_max");
                        double fahrenheit = kelvinToFahrenheit(temp);

                        // "##.#" keeps at most one decimal and drops a trailing zero: 80.6 gives
                        // "80.6 °F", and 80.0 gives "80 °F".
                        String convertedTemp = new DecimalFormat("##.#").format(fahrenheit) +" \u00B0F";
                        String weatherDes = "";

                        // Each entry overwrites weatherDes, so the last description wins; an empty
                        // array stores an empty string.
                        for (int i=0;i<weatherArray.length();i++){
                            JSONObject jsonObject = weatherArray.getJSONObject(i);

                             weatherDes = ""+jsonObject.getString("description");
                        }

                        // Every key except wind speed is read before these writes; speed is read
                        // inside the third call. If speed is missing, temperature and description
                        // are saved but wind is not.
                        Utility.setStringSharedPreference(SplashActivity.this, Constants.SAVED_TEMP,convertedTemp);
                        Utility.setStringSharedPreference(SplashActivity.this, Constants.SAVED_WEATHER_DES,weatherDes);
                        Utility.setStringSharedPreference(SplashActivity.this, Constants.SAVED_WIND,windJson.getString("speed")+" Mi/h ");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SplashActivity.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }else {

                    Toast.makeText(SplashActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                }

            }
        });

    }
    // Converts a Kelvin temperature to Fahrenheit
    public double kelvinToFahrenheit(double k) {
        // Subtracts 273, then scales by 9/5 and adds 32: 300 K gives 27 °C and then 80.6 °F.
        double celsius = (k - 273);
        return 9.0D*celsius/5.0D + 32.0D;
    }

}
