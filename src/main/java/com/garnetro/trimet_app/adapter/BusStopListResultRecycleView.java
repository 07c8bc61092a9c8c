/*
 * Shows the arrivals at a stop. Each card gives an element's "fullSign", its "route" after "R ",
 * the arrival time as a clock time and a countdown built by Utility. The time comes from
 * "estimated" when present, else from "scheduled", and is read as epoch milliseconds.
 * onCreateViewHolder only inflates the card and loads the typefaces. onBindViewHolder re-parses
 * the whole array into parallel lists on each call and fills the views inside a try that swallows
 * every exception.
 */
package com.garnetro.trimet_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStopListResultRecycleView  extends RecyclerView.Adapter<BusStopListResultRecycleView.ViewHolder> {
    Context mContext;

    Typeface myCustomFont;
    Typeface myCustomFontDark;
    ArrayList<String> station_name_list =new ArrayList<>();
    ArrayList<String> route_name_list =new ArrayList<>();
    ArrayList<String> time_list =new ArrayList<>();
    ArrayList<String> time_list_for_time =new ArrayList<>();
    JSONArray jsonArray;
    int getP;

    public  BusStopListResultRecycleView(Context mContext, JSONArray jsonArray){
        this.mContext=mContext;
        this.jsonArray=jsonArray;
    }

    @Override
    public BusStopListResultRecycleView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only inflation and font loading happen here; all parsing is done per bind.
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_arrival__stop_card, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);


        return new BusStopListResultRecycleView.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BusStopListResultRecycleView.ViewHolder holder, final int position) {
        getP=position;
        // Every bind rebuilds the lists from the whole array. Lookups by position depend on each
        // pass putting element i at index i.
        station_name_list.clear();
        route_name_list.clear();
        time_list.clear();
        time_list_for_time.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                station_name_list.add(jsonObject.getString("fullSign"));
                route_name_list.add(jsonObject.getString("route"));
                // "estimated" is preferred. An element carrying both adds only its estimated
                // value, and one carrying neither adds no time.
                if (jsonObject.has("estimated")){
                    time_list.add(jsonObject.getString("estimated"));
                    time_list_for_time.add(jsonObject.getString("estimated"));

                }
                else if (jsonObject.has("scheduled")){
                    time_list.add(jsonObject.getString("scheduled"));
                    time_list_for_time.add(jsonObject.getString("scheduled"));
                }

            } catch (JSONException e) {
                // A failing element shows a toast with the exception text; fields added before the
                // failure stay in their lists.
                Toast.makeText(mContext, ""+e.toString(), Toast.LENGTH_SHORT).show();
            }


        }
      // Any exception in this block, including a time that is not a number, is swallowed, and
      // views not yet set keep what they held from an earlier bind.
      try {
          holder.stationNameTv.setText(station_name_list.get(position));
          holder.stationNameTv.setTypeface(myCustomFont);
          holder.routeNameTv.setText("R " + route_name_list.get(position));
          holder.routeNameTv.setTypeface(myCustomFontDark);
          // The arrival view shows the epoch-millisecond time as a clock time, for example "6:48 AM".
          holder.arrivalTv.setText(DateFormat.getTimeFormat(mContext).format(new Date(Long.parseLong(time_list.get(position)))));
          holder.arrivalTv.setTypeface(myCustomFont);
          // The countdown text comes from Utility, given the same epoch time that the clock time
          // uses.
          holder.predicatedTimeTv.setText(Utility.getBusDiffTimeEpTrimet("", Long.parseLong(time_list.get(position))));
          // Utility's minutes result is text and is parsed to an int. Five or fewer gives both
          // countdown views the first color, more than five the second; for example, 3 takes the
          // first and 6 the second.
          if (Integer.parseInt(Utility.getMinutesBusDiffTimeEpTrimet("", Long.parseLong(time_list.get(position)))) <= 5) {
              holder.predicatedTimeTv.setTextColor(Color.parseColor("#e62319"));
              holder.predicatedTextTv.setTextColor(Color.parseColor("#e62319"));
          } else {
              holder.predicatedTimeTv.setTextColor(Color.parseColor("#32CD32"));
              holder.predicatedTextTv.setTextColor(Color.parseColor("#32CD32"));
          }
          // Only the countdown uses the dark font; the other views use the regular one.
          holder.predicatedTimeTv.setTypeface(myCustomFontDark);
      }catch (NullPointerException e){
      }catch (Exception e){


      }

    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so every element gets a row even if parsing added
        // nothing for it.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stationNameTv;
        TextView routeNameTv;
        TextView arrivalTv;
        TextView predicatedTimeTv;
        TextView predicatedTextTv;

        public ViewHolder(View itemView) {
            super(itemView);
            stationNameTv = (TextView) itemView.findViewById(R.id.station_name);
            arrivalTv = (TextView)itemView.findViewById(R.id.arrive_time);
            predicatedTimeTv = (TextView) itemView.findViewById(R.id.depart_time);
            predicatedTextTv = (TextView) itemView.findViewById(R.id.depart_text);
            routeNameTv = (TextView) itemView.findViewById(R.id.route_name);
        }
    }
}
