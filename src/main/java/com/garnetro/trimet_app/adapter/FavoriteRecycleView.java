/*
 * Shows saved favorite stops as cards and lets the user open or delete each one. The adapter keeps
 * a reference to a JSONArray of favorite objects. On every bind it copies that array's fields into
 * parallel string lists, fills the card according to the entry's type, and sets click listeners
 * that read those lists at the bound position. Tapping a text view starts a bus, train or
 * stop-number activity with the entry's fields as extras. The delete icon removes the matching
 * entry from the copy in shared preferences and from the adapter's array at the same index, then
 * notifies the list so later cards rebind.
 */
package com.garnetro.trimet_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetro.trimet_app.BusResultStopListActivity;
import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.StopNoResultActivity;
import com.garnetro.trimet_app.TrainResultStopListActivity;
import com.garnetro.trimet_app.drawer.FavoriteActivity;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each card maps to one JSONObject in mJsonArray. The code reads its keys station_name, stop_id,
 * type, lat, lng, parent_station_name, route and id, and compares type against Bus, RR and StopNo.
 */
public class FavoriteRecycleView extends RecyclerView.Adapter<FavoriteRecycleView.ViewHolder> {
    Context mContext;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    /**
     * Holds the position of the most recent bind.
     */
    int getP;
    int[] imageR;
    ArrayList<String> mDataSet;
    /**
     * Parallel lists cleared and refilled in onBindViewHolder: index n in each holds one field of
     * the nth entry of mJsonArray, so the listeners can look an entry up by its position.
     */
    ArrayList<String> station_name_list = new ArrayList<>();
    ArrayList<String> route_list = new ArrayList<>();
    ArrayList<String> type_list = new ArrayList<>();
    ArrayList<String> id_list = new ArrayList<>();
    ArrayList<String> stop_id_list = new ArrayList<>();
    ArrayList<String> lat_list = new ArrayList<>();
    ArrayList<String> lng_list = new ArrayList<>();
    ArrayList<String> parent_station_name_list = new ArrayList<>();
    ArrayList<String> parent_station_id_list = new ArrayList<>();

    /**
     * Kept by reference from the constructor. Deletions remove from this same array, and its
     * length is the item count.
     */
    JSONArray mJsonArray;


    public FavoriteRecycleView(Context ctx, JSONArray mJsonArray1) {
        mContext = ctx;
        mJsonArray = mJsonArray1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself; passing
        // the parent still lets the card's layout params apply.
        View v = LayoutInflater.from(mContext).inflate(R.layout.fav_recycle_card, viewGroup, false);
        // Fonts are loaded from assets each time a holder is created and kept in shared fields,
        // which every later bind uses.
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        getP = position;

        // Rebuild the lists from the current data so positions match after deletions
        station_name_list.clear();
        stop_id_list.clear();
        type_list.clear();
        lat_list.clear();
        lng_list.clear();
        parent_station_name_list.clear();
        route_list.clear();

        // getString throws JSONException when a key is missing. The message is shown as a toast
        // and the loop goes on with the next entry.
        for (int i = 0; i < mJsonArray.length(); i++) {
            try {
                JSONObject jsonObject = mJsonArray.getJSONObject(i);
                station_name_list.add(jsonObject.getString("station_name"));
                stop_id_list.add(jsonObject.getString("stop_id"));
                type_list.add(jsonObject.getString("type"));
                lat_list.add(jsonObject.getString("lat"));
                lng_list.add(jsonObject.getString("lng"));
                parent_station_name_list.add(jsonObject.getString("parent_station_name"));
                route_list.add(jsonObject.getString("route"));


            } catch (JSONException e) {
                Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }

        }


        // The type decides what the card shows. For stop_id 1234, StopNo shows Stop #1234 with the
        // type text Stop and a blank name. Bus and RR show Stop #1234, the type string itself and
        // the station name parsed as HTML, so markup in the stored name renders as styled text.
        if (type_list.get(position).equals("StopNo")) {
            holder.stopIdTv.setText("Stop #" + stop_id_list.get(position));
            holder.stopIdTv.setTypeface(myCustomFont);
            holder.typeTv.setText("Stop");
            holder.typeTv.setTypeface(myCustomFont);
            holder.station_nameTv.setText("");
            holder.station_nameTv.setTypeface(myCustomFont);
        } else if (type_list.get(position).equals("Bus")) {
            holder.stopIdTv.setVisibility(View.VISIBLE);
            holder.stopIdTv.setText("Stop #" + stop_id_list.get(position));
            holder.stopIdTv.setTypeface(myCustomFont);
            holder.typeTv.setText(type_list.get(position));
            holder.typeTv.setTypeface(myCustomFont);
            holder.station_nameTv.setText(Html.fromHtml(station_name_list.get(position)));
            holder.station_nameTv.setTypeface(myCustomFont);
        } else if (type_list.get(position).equals("RR")) {
            holder.stopIdTv.setText("Stop #" + stop_id_list.get(position));
            holder.stopIdTv.setTypeface(myCustomFont);
            holder.typeTv.setText(type_list.get(position));
            holder.typeTv.setTypeface(myCustomFont);
            holder.station_nameTv.setText(Html.fromHtml(station_name_list.get(position)));
            holder.station_nameTv.setTypeface(myCustomFont);
        }
        // Tapping the name handles Bus and RR only; a StopNo card's name is blank and opens
        // nothing.
        holder.station_nameTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type_list.get(position).equals("Bus")) {
                            // The target activities read different extra keys: the bus and
                            // stop-number screens get lat and lng, the train screen gets
                            // station_lat and station_lon. Every branch here sends
                            // parent_station_id as an empty string.
                            Intent i = new Intent(mContext, BusResultStopListActivity.class);
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("lat", lat_list.get(position));
                            i.putExtra("lng", lng_list.get(position));
                            i.putExtra("stop_name", station_name_list.get(position));
                            i.putExtra("route_M", route_list.get(position));
                            i.putExtra("parent_station_id", "");
                            i.putExtra("parent_station_name", parent_station_name_list.get(position));
                            mContext.startActivity(i);
                        } else if (type_list.get(position).equals("RR")) {
                            Intent i = new Intent(mContext, TrainResultStopListActivity.class);
                            i.putExtra("stop_name", station_name_list.get(position));
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("station_lat", lat_list.get(position));
                            i.putExtra("station_lon", lng_list.get(position));
                            mContext.startActivity(i);
                        }
                    }
                }
        );
        // The stop id and type views use the same routing as the name, plus a StopNo branch that
        // opens the stop-number screen.
        holder.stopIdTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type_list.get(position).equals("Bus")) {
                            Intent i = new Intent(mContext, BusResultStopListActivity.class);
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("lat", lat_list.get(position));
                            i.putExtra("lng", lng_list.get(position));
                            i.putExtra("stop_name", station_name_list.get(position));
                            i.putExtra("route_M", route_list.get(position));
                            i.putExtra("parent_station_id", "");
                            i.putExtra("parent_station_name", parent_station_name_list.get(position));
                            mContext.startActivity(i);
                        } else if (type_list.get(position).equals("RR")) {
                            Intent i = new Intent(mContext, TrainResultStopListActivity.class);
                            i.putExtra("stop_name", station_name_list.get(position));
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("station_lat", lat_list.get(position));
                            i.putExtra("station_lon", lng_list.get(position));
                            mContext.startActivity(i);
                        } else if (type_list.get(position).equals("StopNo")) {
                            Intent i = new Intent(mContext, StopNoResultActivity.class);
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("lat", lat_list.get(position));
                            i.putExtra("lng", lng_list.get(position));
                            // The stop-number screen gets the name under station_name, where the
                            // bus screen uses stop_name.
                            i.putExtra("station_name", station_name_list.get(position));
                            i.putExtra("route_M", route_list.get(position));
                            i.putExtra("parent_station_id", "");
                            i.putExtra("parent_station_name", parent_station_name_list.get(position));
                            mContext.startActivity(i);
                        }
                    }
                }
        );
        holder.typeTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type_list.get(position).equals("Bus")) {
                            Intent i = new Intent(mContext, BusResultStopListActivity.class);
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("lat", lat_list.get(position));
                            i.putExtra("lng", lng_list.get(position));
                            i.putExtra("stop_name", station_name_list.get(position));
                            i.putExtra("route_M", route_list.get(position));
                            i.putExtra("parent_station_id", "");
                            i.putExtra("parent_station_name", parent_station_name_list.get(position));
                            mContext.startActivity(i);
                        } else if (type_list.get(position).equals("RR")) {
                            Intent i = new Intent(mContext, TrainResultStopListActivity.class);
                            i.putExtra("stop_name", station_name_list.get(position));
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("station_lat", lat_list.get(position));
                            i.putExtra("station_lon", lng_list.get(position));
                            mContext.startActivity(i);
                        } else if (type_list.get(position).equals("StopNo")) {
                            Intent i = new Intent(mContext, StopNoResultActivity.class);
                            i.putExtra("stop_id", stop_id_list.get(position));
                            i.putExtra("lat", lat_list.get(position));
                            i.putExtra("lng", lng_list.get(position));
                            i.putExtra("station_name", station_name_list.get(position));
                            i.putExtra("route_M", route_list.get(position));
                            i.putExtra("parent_station_id", "");
                            i.putExtra("parent_station_name", parent_station_name_list.get(position));
                            mContext.startActivity(i);
                        }
                    }
                }
        );
        // Deletion works on the copy stored in shared preferences under Constants.FAV_JSON and
        // writes the shortened array back. An empty stored string means nothing is saved, and
        // nothing happens.
        holder.deleteIconImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String json_array_string = "";
                        try {

                            // Reads the stored favorites as a JSON string. Malformed text makes
                            // the parse below throw JSONException, which is caught at the end and
                            // shown as a toast.
                            json_array_string = Utility.getStringSharedPreferences(mContext, Constants.FAV_JSON);


                            if (!json_array_string.isEmpty()) {
                                JSONArray jsonArray = new JSONArray(json_array_string);
                                // With one stored entry left, a delete empties the list, so a
                                // hosting FavoriteActivity is told to update its visibility. This
                                // runs before the match loop, whenever the stored array has
                                // exactly one entry, whether or not an entry then matches.
                                if(jsonArray.length()==1){
                                    if(mContext instanceof FavoriteActivity)
                                        ((FavoriteActivity)mContext).setRecyclerVisibility();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // An entry matches when its id equals this card's station
                                    // name. The next check matches on the type and stop id instead.
                                    if (jsonObject.getString("id").equals(station_name_list.get(position))) {

                                        Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                                        // Index i is removed from both the stored array and
                                        // mJsonArray and is also used as the adapter position.
                                        // This holds only while both arrays list the favorites in
                                        // the same order.
                                        jsonArray.remove(i);
                                        mJsonArray.remove(i);


                                        // The shortened stored array is written back right after
                                        // the removal, before the list is notified.
                                        Utility.setStringSharedPreference(mContext, Constants.FAV_JSON, jsonArray.toString());
                                        Log.e("url", "fav" +jsonArray.toString());

                                        notifyItemRemoved(i);
                                        // The cards below move up one: rebinding them gives their
                                        // listeners the new position.
                                        notifyItemRangeChanged(i, mJsonArray.length() - i);
                                    }
                                    // For a Bus card with stop_id 1234, a stored entry with type
                                    // Bus and id 1234 matches here. jsonObject was fetched before
                                    // any removal at i in this pass, so both checks test the same
                                    // entry.
                                    if (jsonObject.getString("type").equals(type_list.get(position)) && jsonObject.getString("id").equals(stop_id_list.get(position))) {
                                        jsonArray.remove(i);
                                        mJsonArray.remove(i);


                                        Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                                        Utility.setStringSharedPreference(mContext, Constants.FAV_JSON, jsonArray.toString());
                                        Log.e("url", "fav"+jsonArray.toString());

                                        notifyItemRemoved(i);
                                        notifyItemRangeChanged(i, mJsonArray.length() - i);
                                    }
                                }
                                // Logs the stored array after the loop, whether or not an entry
                                // was removed.
                                Log.e("url", "fav "+ jsonArray.toString());
                            }
                        } catch (JSONException e1) {
                            Toast.makeText(mContext, "" + e1.toString(), Toast.LENGTH_SHORT).show();
                            Log.e("url", e1.toString());
                        }
                    }
                }
        );

    }


    @Override
    public int getItemCount() {
        // Counts mJsonArray, so each removal in the delete listener lowers the count before
        // notifyItemRemoved runs, as RecyclerView expects.
        return mJsonArray.length();
    }


    /**
     * Looks up the card's four views once per inflated card so that later binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stopIdTv;
        TextView typeTv;
        TextView station_nameTv;
        ImageView deleteIconImg;


        public ViewHolder(View itemView) {
            super(itemView);
            // Each id is looked up in the inflated fav_recycle_card layout; findViewById returns
            // null for an id that layout lacks.
            stopIdTv = (TextView) itemView.findViewById(R.id.stop_id);
            typeTv = (TextView) itemView.findViewById(R.id.type);
            station_nameTv = (TextView) itemView.findViewById(R.id.station_name);
            deleteIconImg = (ImageView) itemView.findViewById(R.id.delete_icon);

        }
    }
}
