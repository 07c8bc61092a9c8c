/*
 * Lists routes from a JSON array, showing each element's "route_id" as the card title and its
 * "route_long_name" as the subtitle. onCreateViewHolder loads the typefaces and appends each
 * element's fields to parallel lists, which onBindViewHolder reads by position. Tapping a card,
 * when Utility reports a connection, opens BusDirectionActivity. It passes the route id as
 * "station_id", the long name as "station_name" and the route_M field as "route_M".
 */
package com.garnetro.trimet_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetro.trimet_app.BusDirectionActivity;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRecycleView extends RecyclerView.Adapter<BusRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> mDataSet;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    ArrayList<String> station_name_list =new ArrayList<>();
    ArrayList<String> station_description_list =new ArrayList<>();
    ArrayList<String> station_id_list =new ArrayList<>();
    JSONArray jsonArray;
    String route_M;
    int getP;

    public  BusRecycleView(Context mContext, JSONArray jsonArray){
        this.mContext=mContext;
        this.jsonArray=jsonArray;
    }

    @Override
    public BusRecycleView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_card_recycle, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        // This runs for each created view and appends each element's fields to the lists read
        // later in binding. Index i matches element i when every element parses.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                station_description_list.add(jsonObject.getString("route_long_name"));
                // route_id fills both id lists; station_name_list supplies the card title and the
                // "station_id" extra.
                station_id_list.add(jsonObject.getString("route_id"));
                station_name_list.add(jsonObject.getString("route_id"));


            } catch (JSONException e) {
                // A failing element shows a toast with the exception text; any fields added before
                // the failure stay in their lists.
                Toast.makeText(mContext, ""+e.toString(), Toast.LENGTH_SHORT).show();
            }


        }


        return new BusRecycleView.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BusRecycleView.ViewHolder holder, final int position) {
        getP=position;
        holder.stationDeseTv.setText(station_description_list.get(position));
        holder.stationDeseTv.setTypeface(myCustomFont);
        holder.stationNameTv.setText(station_name_list.get(position));
        holder.stationNameTv.setTypeface(myCustomFontDark);


        holder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection only a toast is shown and no activity starts.
                if (!(Utility.isConnectingToInternet(mContext))) {
                    Toast.makeText(mContext, "Please check internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    Intent  i=new Intent(mContext, BusDirectionActivity.class);
                    i.putExtra("station_id",station_name_list.get(position));
                    // The long name leaves under "station_name", matching the subtitle shown on
                    // the tapped card.
                    i.putExtra("station_name",station_description_list.get(position));
                    i.putExtra("route_M", route_M);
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
        TextView stationNameTv;
        TextView stationDeseTv;
        ImageView iconImg;
        TextView buyTv;

        RelativeLayout ll1;

        public ViewHolder(View itemView) {
            super(itemView);
            stationNameTv = (TextView) itemView.findViewById(R.id.station_name);
            stationDeseTv = (TextView)itemView.findViewById(R.id.station_description);

            ll1 = (RelativeLayout)itemView.findViewById(R.id.ll1);
        }
    }
}
