/*
 * Shows each route in a JSON array as a tappable card and, on a tap, opens the direction screen
 * for that route. The constructor only keeps the context and the array. onCreateViewHolder loads
 * the two fonts and copies route_id, route_long_name and route_color from every entry into
 * parallel lists. onBindViewHolder reads those lists by adapter position, so binding depends on a
 * holder having been created first, which RecyclerView always does before its first bind.
 */
package com.garnetro.trimet_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.TrainDirectionActivity;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainStationRecycleView extends RecyclerView.Adapter<TrainStationRecycleView.ViewHolder> {
    ArrayList<String> mDataSet;
    Context mContext;
    Typeface myCustomFont, myCustomFontDark;
    int getP;
    /**
     * Parallel lists indexed by adapter position; the number and id lists both receive route_id.
     */
    ArrayList<String> station_name_list = new ArrayList<>();
    ArrayList<String> station_number_list = new ArrayList<>();
    ArrayList<String> station_id_list = new ArrayList<>();
    ArrayList<String> station_color_list = new ArrayList<>();
    JSONArray jsonArray;

    ArrayList<String> station_lat = new ArrayList<>();
    ArrayList<String> station_lon = new ArrayList<>();


    /**
     * Keeps references only; the array is not read until a view holder is created.
     */
    public TrainStationRecycleView(Context context, JSONArray array) {
        mContext = context;
        jsonArray = array;

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stationNameTv  ;
        TextView stationDeseTv;
        RelativeLayout ll1;
        TextView buyTv;
        ImageView iconImg;

        /**
         * Looks up the number badge, the description text and the clickable card; the buy and icon
         * fields stay unset.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            stationNameTv = (TextView) itemView.findViewById(R.id.station_name);
            stationDeseTv = (TextView) itemView.findViewById(R.id.station_description);
            ll1 = (RelativeLayout) itemView.findViewById(R.id.ll1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.train_route_card, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        // Each call appends one item per entry to the lists, so index i of the lists matches array
        // entry i from the first pass. On a JSONException a toast is shown, the error is logged
        // and the loop goes on to the next entry.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                station_number_list.add(jsonObject.getString("route_id"));
                station_id_list.add(jsonObject.getString("route_id"));
                station_name_list.add(jsonObject.getString("route_long_name"));
                // Prefixing '#' lets Color.parseColor read the value, e.g. "D81526" becomes
                // "#D81526".
                station_color_list.add("#" + jsonObject.getString("route_color"));
            } catch (JSONException e) {
                Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_SHORT).show();
                Log.e("url", e.toString());
            }
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        getP = position;
        holder.stationDeseTv.setText(station_name_list.get(position));
        holder.stationDeseTv.setTypeface(myCustomFont);
        holder.stationNameTv.setText(station_number_list.get(position));
        // Color.parseColor throws IllegalArgumentException if the stored string is not a color it
        // can parse.
        holder.stationNameTv.setBackgroundColor(Color.parseColor(station_color_list.get(position)));
        holder.stationNameTv.setTypeface(myCustomFontDark);

        // Each bind sets a new listener, replacing the old one; it keeps the position passed to
        // this bind.
        holder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection only a toast appears; otherwise the route's name, number and
                // color go to TrainDirectionActivity as extras.
                if(!Utility.isConnectingToInternet(mContext)){
                    Toast.makeText(mContext,"Please check internet connection",Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(mContext, TrainDirectionActivity.class);
                    i.putExtra("station_name",station_name_list.get(position));
                    i.putExtra("station_number",station_number_list.get(position));
                    i.putExtra("station_color",station_color_list.get(position));
                    mContext.startActivity(i);
                }

            }
        });
    }

    /**
     * The row count comes from the array rather than from the lists.
     */
    @Override
    public int getItemCount() {
        return jsonArray.length();
    }


}
