/*
 * Lists the stops in a JSON array as cards showing the stop number and its description, and on a
 * tap opens the stop result screen for that stop. The constructor keeps the context, the array and
 * a stop id string. onCreateViewHolder inflates the card, loads the fonts and logs the array.
 * onBindViewHolder parses the array again into four parallel lists and reads the row at its
 * position. The click handler reads the same lists, so it sees whatever the latest bind left in
 * them.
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

import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.TrainResultStopListActivity;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainStopListRecycleView extends RecyclerView.Adapter<TrainStopListRecycleView.ViewHolder> {
    ArrayList<String> mDataSet;
    Context mContext;
    Typeface myCustomFont, myCustomFontDark;
    int getP;
    ArrayList<String> stop_id_list = new ArrayList<>();
    ArrayList<String> stop_list_name_list = new ArrayList<>();
    ArrayList<String> lat_list = new ArrayList<>();
    ArrayList<String> lng_name_list = new ArrayList<>();
    String route_M;
    JSONArray jsonArray;


    /**
     * Keeps references only; parsing waits until a row is bound.
     */
    public TrainStopListRecycleView(Context context, JSONArray array, String stop_id) {
        mContext = context;
        jsonArray = array;
        route_M = stop_id;

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stopListIdTv;
        TextView stopListNameTv;
        LinearLayout ll1;

        /**
         * Finds the stop number label, the name label and the clickable row layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            stopListIdTv = (TextView) itemView.findViewById(R.id.stop_id);
            stopListNameTv = (TextView) itemView.findViewById(R.id.station_name);
            ll1 = (LinearLayout) itemView.findViewById(R.id.current_ll);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both fonts are loaded again from assets every time a holder is created.
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_stop_list_card, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        // Writes the whole array as text at error level, under the tag "url", once for each holder
        // created.
        Log.e("url", "Stop List Recycle" + jsonArray.toString());
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        getP = position;
        // The JSON array is parsed here on every bind, before the row at this position is read
        // from the lists. The lists are emptied first, so they hold one pass at a time.
        stop_id_list.clear();
        stop_list_name_list.clear();
        lat_list.clear();
        lng_name_list.clear();
        // getJSONObject throws JSONException when an entry is not an object. That entry is skipped
        // with a toast, and every later entry moves down one index, so list positions no longer
        // match array positions.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The fields are read in this order: locid, desc, lat, lng. A missing field reads
                // as "", so every entry adds to all four lists and they stay in step.
                stop_id_list.add(jsonObject.optString("locid"));
                stop_list_name_list.add(jsonObject.optString("desc"));
                lat_list.add(jsonObject.optString("lat"));
                lng_name_list.add(jsonObject.optString("lng"));
            } catch (JSONException e) {
                Toast.makeText(mContext, "Bus stop List recycle" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        // The stop id is shown with a prefix, e.g. locid "8370" shows as "Stop #8370", and a
        // missing locid shows as "Stop #".
        holder.stopListIdTv.setText("Stop #" + stop_id_list.get(position));
        holder.stopListIdTv.setTypeface(myCustomFont);
        holder.stopListNameTv.setText(stop_list_name_list.get(position));
        holder.stopListNameTv.setTypeface(myCustomFont);

        // The listener keeps only the position; when clicked, it reads the lists as the most
        // recent bind rebuilt them.
        holder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection only a toast appears; otherwise the stop id, name, lat and
                // lng go to TrainResultStopListActivity as string extras.
                if (!Utility.isConnectingToInternet(mContext)) {
                    Toast.makeText(mContext,"Please check internet connection",Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(mContext, TrainResultStopListActivity.class);
                    i.putExtra("stop_id", stop_id_list.get(position));
                    i.putExtra("stop_name", stop_list_name_list.get(position));
                    i.putExtra("lat", lat_list.get(position));
                    i.putExtra("lng", lng_name_list.get(position));
                    mContext.startActivity(i);
                }

            }
        });
    }

    /**
     * The count comes from the array, so it matches the list sizes only when every entry parsed as
     * an object.
     */
    @Override
    public int getItemCount() {
        return jsonArray.length();
    }


}
