/*
 * Lists the directions of one route. Every card shows the route number given to the constructor as
 * its title and an element's "desc" as its subtitle. onCreateViewHolder inflates the card, loads
 * both typefaces and appends every element's "desc" and its full JSON text to two parallel lists.
 * onBindViewHolder then reads those lists by position. Tapping a card, when Utility reports a
 * connection, opens BusStopActivity with that direction's description and JSON text as the extras
 * "direction_desc" and "json".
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

import com.garnetro.trimet_app.BusStopActivity;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusDirectionRecycleView extends RecyclerView.Adapter<BusDirectionRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> mDataSet;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    ArrayList<String> station_name_list =new ArrayList<>();
    ArrayList<String> station_description_list =new ArrayList<>();
    ArrayList<String>json_list =new ArrayList<>();
    ArrayList<String> station_id_list =new ArrayList<>();
    JSONArray jsonArray;
    String routeNo;
    int getP;

    /**
     * routeNo is not parsed; the same string is the title of every card.
     */
    public  BusDirectionRecycleView(Context mContext, JSONArray jsonArray, String routeNo){
        this.mContext=mContext;
        this.jsonArray=jsonArray;
        this.routeNo=routeNo;
    }

    @Override
    public BusDirectionRecycleView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_card_recycle, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        // The lists are filled here rather than in binding. Index i of both lists matches element
        // i when every element parses, and binding and clicks read them at the row's position.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                station_description_list.add(jsonObject.getString("desc"));
                // The whole element is kept as its JSON text and sent unchanged as the "json"
                // extra on click.
                json_list.add(jsonObject.toString());


            } catch (JSONException e) {
                // A failing element shows a toast with the exception text and adds to neither
                // list.
                Toast.makeText(mContext, ""+e.toString(), Toast.LENGTH_SHORT).show();
            }


        }


        return new BusDirectionRecycleView.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BusDirectionRecycleView.ViewHolder holder, final int position) {
        getP=position;
        holder.stationDeseTv.setText(station_description_list.get(position));
        holder.stationDeseTv.setTypeface(myCustomFont);
        holder.stationNameTv.setText(routeNo);
        holder.stationNameTv.setTypeface(myCustomFontDark);


        holder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection only a toast is shown and no activity starts.
                if (!(Utility.isConnectingToInternet(mContext))) {
                    Toast.makeText(mContext, "Please check internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i =new Intent(mContext, BusStopActivity.class);
                    i.putExtra("direction_desc",station_description_list.get(position));
                    i.putExtra("json",json_list.get(position));
                    mContext.startActivity(i);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the array length, independent of how many entries the lists hold.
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
