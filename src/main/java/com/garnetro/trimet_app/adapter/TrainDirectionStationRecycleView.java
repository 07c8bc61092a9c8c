/*
 * Lists the directions of one train route as cards, each showing a direction's description beside
 * the route number on the route's color. The JSON entries are turned into parallel lists when a
 * holder is created. A tap on a card starts the train stop screen with that direction's
 * description and its full JSON text, provided the device is online.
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
import com.garnetro.trimet_app.TrainStopActivity;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainDirectionStationRecycleView extends  RecyclerView.Adapter<TrainDirectionStationRecycleView.ViewHolder>{
    Context mContext;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    int getP;
    /**
     * routeColor is one color string used for every card, and route_M is the label shown on each
     * card.
     */
    String routeColor;
    JSONArray jsonArray;
    String route_M;
    ArrayList<String> station_color_list = new ArrayList<>();
    ArrayList<String> station_description_list = new ArrayList<>();
    ArrayList<String> json_list = new ArrayList<>();

    public TrainDirectionStationRecycleView(Context ctx, JSONArray jsonArray, String color,String route_no) {
        mContext= ctx;
        this.jsonArray = jsonArray;
        this.routeColor = color;
        this.route_M = route_no;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.train_route_card,viewGroup,false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(),Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(),Constants.FONT_DARK);

        // Each call appends one item per entry to all three lists, so after the first call, index
        // n holds the nth entry. An entry without a desc key is reported by a toast and skipped
        // before anything is added for it.
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                station_description_list.add(jsonObject.getString("desc"));

                // The whole entry is kept as its JSON text, which the click sends as the json
                // extra.
                json_list .add(jsonObject.toString());
               station_color_list.add(routeColor);
            } catch (JSONException e) {
                Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
                Log.e("url",e.toString());
            }

        }
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        getP =position;

       holder.stationDeseTv.setText(station_description_list.get(position));
        holder.stationDeseTv.setTypeface(myCustomFont);

        holder.stationNameTv.setText(route_M);

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on a string it does not recognize. For #FF0000 the label's
        // background is red.
        holder.stationNameTv.setBackgroundColor(Color.parseColor(station_color_list.get(position)));
        holder.stationNameTv.setTypeface(myCustomFontDark);
        holder.ll1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no connection only a toast appears and no screen opens.
                        if (!Utility.isConnectingToInternet(mContext)) {
                            Toast.makeText(mContext, "Please check internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent i = new Intent(mContext, TrainStopActivity.class);
                            i.putExtra("direction_desc", station_description_list.get(position));
                            i.putExtra("json", json_list.get(position));
                            mContext.startActivity(i);

                        }
                    }
                }
        );
    }


    @Override
    public int getItemCount() {
        // The count comes from jsonArray, not from the lists, so it stays the number of entries
        // however many holders have been created.
        return jsonArray.length();
    }


     /**
      * Only three of the holder's views are looked up; buyTv and iconImg stay null.
      */
     class ViewHolder extends RecyclerView.ViewHolder {
         TextView buyTv;
         ImageView iconImg;
         TextView stationNameTv;
         TextView stationDeseTv;
         RelativeLayout ll1;



        public ViewHolder(View itemView) {
            super(itemView);
            stationNameTv =(TextView) itemView.findViewById(R.id.station_name);
            stationDeseTv = (TextView) itemView.findViewById(R.id.station_description);
            ll1 = (RelativeLayout) itemView.findViewById(R.id.ll1);
        }
    }


}
