/*
 * Opens the arrivals for a typed stop number and remembers each number entered. A tap on the
 * button trims the field, saves the number under Constants.SAVE_STOP_NO_JSON and starts
 * StopNoResultActivity. onResume rereads that stored array whenever the screen returns, so a
 * number saved on the way out is listed when the user comes back.
 */
package com.garnetro.trimet_app.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.StopNoResultActivity;
import com.garnetro.trimet_app.adapter.SavedStopNoRecycleView;
import com.garnetro.trimet_app.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the arrivals of a typed stop number and keeps the numbers typed, which are listed below
 * the field for reopening or deleting.
 */
public class StopNoActivity extends DrawerActivity {

    /**
     * Stored as each entry's "route" and appended to its id.
     */
    static final String AGENCY = "TriMet";

    RecyclerView recyclerView;
    EditText stopNoEt;
    SavedStopNoRecycleView adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.activity_stop_no, "Stop Number");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        stopNoEt = (EditText) findViewById(R.id.stop_no_et);

        findViewById(R.id.stop_no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field holding only spaces counts as empty and nothing is saved or
                // opened.
                String stop_id = stopNoEt.getText().toString().trim();
                if (stop_id.isEmpty()) {
                    Toast.makeText(context, "Please enter a stop number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved before the arrivals screen starts, so the number is already listed when
                // this screen resumes.
                saveStopNo(stop_id);
                Intent intent = new Intent(context, StopNoResultActivity.class);
                intent.putExtra("stop_id", stop_id);
                // There is no stop name at this point, so the number itself fills that extra.
                intent.putExtra("stop_name", stop_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so a number saved or deleted meanwhile shows.
        try {
            String json_array_string = Utility.getStringSharedPreferences(context, Constants.SAVE_STOP_NO_JSON);
            // An empty stored string (nothing saved yet) becomes an empty list; a non-JSON value
            // throws and ends in the toast.
            JSONArray jsonArray = json_array_string.isEmpty() ? new JSONArray() : new JSONArray(json_array_string);
            adapter = new SavedStopNoRecycleView(context, jsonArray);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends {stop_id, route, id} to the saved numbers unless the number is already there. The id
     * is the stop id followed by the route, as SavedStopNoRecycleView matches it when deleting.
     */
    private void saveStopNo(String stop_id) {
        try {
            String json_array_string = Utility.getStringSharedPreferences(context, Constants.SAVE_STOP_NO_JSON);
            JSONArray jsonArray = json_array_string.isEmpty() ? new JSONArray() : new JSONArray(json_array_string);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An entry for stop "7787" has the id "7787TriMet", so typing the same number
                // again returns here and adds no duplicate.
                if (jsonArray.getJSONObject(i).getString("id").equals(stop_id + AGENCY)) {
                    return;
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stop_id", stop_id);
            jsonObject.put("route", AGENCY);
            jsonObject.put("id", stop_id + AGENCY);
            jsonArray.put(jsonObject);
            // The whole array is written back as one string, replacing the previous value.
            Utility.setStringSharedPreference(context, Constants.SAVE_STOP_NO_JSON, jsonArray.toString());
        } catch (JSONException e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
