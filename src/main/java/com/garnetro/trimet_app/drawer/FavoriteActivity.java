package com.garnetro.trimet_app.drawer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.adapter.FavoriteRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The favorites of all three types, in the order they were saved, or an empty-state text.
 */
public class FavoriteActivity extends DrawerActivity {

    RecyclerView recyclerView;
    FavoriteRecycleView adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.activity_favorite, "Favorites");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Parsed from the stored string on every return, so the adapter's order is the stored
        // order it deletes by, and a star changed meanwhile shows.
        try {
            String json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
            JSONArray jsonArray = json_array_string.isEmpty() ? new JSONArray() : new JSONArray(json_array_string);
            if (jsonArray.length() == 0) {
                setRecyclerVisibility();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.no_favorite).setVisibility(View.GONE);
                adapter = new FavoriteRecycleView(context, jsonArray);
                recyclerView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the list and shows the empty-state text.
     */
    public void setRecyclerVisibility() {
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.no_favorite).setVisibility(View.VISIBLE);
    }
}
