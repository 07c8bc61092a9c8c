/*
 * Lists the stops along one direction, showing "Stop #" plus each stop's id, and its description
 * below. onCreateViewHolder inflates the card and loads the typefaces. onBindViewHolder re-reads
 * the whole array into four parallel lists and shows the entry at the row's position. Tapping a
 * card, when Utility reports a connection, opens BusResultStopListActivity. It passes that stop's
 * id, name, latitude and longitude as the string extras "stop_id", "stop_name", "lat" and "lng".
 */
package com.garnetro.trimet_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetro.trimet_app.BusResultStopListActivity;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stops along one direction. Each element gives "locid", "desc", "lat" and "lng", all read as
 * strings, "" where one is missing.
 */
public class BusStopListRecycleView extends RecyclerView.Adapter<BusStopListRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> mDataSet;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    ArrayList<String> stop_id_list =new ArrayList<>();
    ArrayList<String>stop_list_name_list =new ArrayList<>();
    ArrayList<String> lat_list =new ArrayList<>();
    ArrayList<String> lng_name_list =new ArrayList<>();
    ArrayList<String> station_id_list =new ArrayList<>();
    JSONArray jsonArray;
    String route_M;
    int getP;

    public  BusStopListRecycleView(Context mContext, JSONArray jsonArray, String route_M){
        this.mContext=mContext;
        this.jsonArray=jsonArray;
        this.route_M=route_M;
    }

    @Override
    public BusStopListRecycleView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_stop_list_card, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        // Logs the whole array at error level each time a card view is created.
        Log.e("url", "Stop List Recycle"+jsonArray.toString());

        return new BusStopListRecycleView.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BusStopListRecycleView.ViewHolder holder, final int position) {
        getP=position;
        // Every bind rebuilds the lists from the whole array, so they hold one pass at a time.
        stop_id_list.clear();
        stop_list_name_list.clear();
        lat_list.clear();
        lng_name_list.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // optString returns "" for a missing key, so a stop without "locid" reads "Stop #"
                // with nothing after it. No element is dropped for a missing field.
                stop_id_list.add(jsonObject.optString("locid"));
                stop_list_name_list.add(jsonObject.optString("desc"));
                lat_list.add(jsonObject.optString("lat"));
                lng_name_list.add(jsonObject.optString("lng"));


            } catch (JSONException e) {
                // Only getJSONObject can throw here, when element i is not an object; that element
                // is reported with a toast and adds to no list.
                Toast.makeText(mContext, "Bus stop List recycle"+e.toString(), Toast.LENGTH_SHORT).show();

            }


        }

        holder.stopListIdTv.setText("Stop #"+stop_id_list.get(position));
        holder.stopListIdTv.setTypeface(myCustomFont);
        holder.stopListNameTv.setText(stop_list_name_list.get(position));
        holder.stopListNameTv.setTypeface(myCustomFont);


        // The listener captures the final position, so a click sends the entries for the row as it
        // was last bound.
        holder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection only a toast is shown and no activity starts.
                if (!(Utility.isConnectingToInternet(mContext))) {
                    Toast.makeText(mContext, "Please check internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    Intent  i=new Intent(mContext, BusResultStopListActivity.class);
                    i.putExtra("stop_id", stop_id_list.get(position));
                    i.putExtra("stop_name", stop_list_name_list.get(position));
                    // Latitude and longitude are sent as the strings read from the array, not as
                    // numbers, and are "" when absent.
                    i.putExtra("lat", lat_list.get(position));
                    i.putExtra("lng", lng_name_list.get(position));
                    mContext.startActivity(i);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the array length, not the size of the lists.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stopListIdTv;
        TextView stopListNameTv;


        LinearLayout ll1;

        public ViewHolder(View itemView) {
            super(itemView);
            stopListIdTv = (TextView) itemView.findViewById(R.id.stop_id);
            stopListNameTv=(TextView)itemView.findViewById(R.id.station_name);
            ll1 = (LinearLayout)itemView.findViewById(R.id.current_ll);
        }
    }
}
