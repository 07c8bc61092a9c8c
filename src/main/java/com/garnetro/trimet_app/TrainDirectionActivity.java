package com.garnetro.trimet_app;

import android.support.v7.widget.RecyclerView;

import com.garnetro.trimet_app.adapter.TrainDirectionStationRecycleView;

import org.json.JSONArray;

/**
 * The directions of one train route, as BusDirectionActivity shows a bus route's, on the route's
 * colour. The route id comes as "station_number" and the colour ("#RRGGBB") as "station_color".
 */
public class TrainDirectionActivity extends BusDirectionActivity {

    public TrainDirectionActivity() {
        routeKey = "station_number";
    }

    @Override
    RecyclerView.Adapter directionAdapter(JSONArray directions) {
        return new TrainDirectionStationRecycleView(context, directions, getIntent().getStringExtra("station_color"), route_id);
    }
}
