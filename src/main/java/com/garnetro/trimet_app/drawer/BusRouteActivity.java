/*
 * Lists the bus routes from the route JSON bundled with the app; nothing is fetched here. Only
 * entries whose "route_type" reads as "3" are copied into customJsonArray, which becomes the
 * adapter's data.
 */
package com.garnetro.trimet_app.drawer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.garnetro.trimet_app.JsonConstant;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.adapter.BusRecycleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the bus routes (route_type 3) of the bundled routes JSON, with the drawer, the
 * weather header and a banner.
 */
public class BusRouteActivity extends DrawerActivity {

    RecyclerView recyclerView;
    /**
     * Starts empty and is filled once in onCreate, so the adapter's positions are the filtered
     * order of the bundled array.
     */
    JSONArray customJsonArray = new JSONArray();
    BusRecycleView adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.activity_train_routes, "Bus Routes");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        try {
            JSONArray jsonArray = new JSONArray(JsonConstant.ROUTES_JSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws JSONException for an entry without "route_type", which aborts
                // the whole list and shows the exception text.
                if (jsonObject.getString("route_type").equals("3"))
                    customJsonArray.put(jsonObject);
            }
            adapter = new BusRecycleView(context, customJsonArray);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error no adapter is set, so the screen shows an empty list.
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
