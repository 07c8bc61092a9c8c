/*
 * Shows saved stop numbers as rows that open a stop-number screen and can be deleted. The adapter
 * holds a JSONArray of entries with stop_id, route and id keys. Each bind refills parallel lists
 * from it, sets the row text, and sets listeners that read the lists at the bound position. The
 * delete icon removes the matching entry from the copy stored in shared preferences under
 * SAVE_STOP_NO_JSON and from the adapter's array at the same index, then writes the stored copy
 * back and notifies the list.
 */
package com.garnetro.trimet_app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetro.trimet_app.Constants;
import com.garnetro.trimet_app.R;
import com.garnetro.trimet_app.StopNoResultActivity;
import com.garnetro.trimet_app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is one JSONObject of mJsonArray; its route value is what the row shows in the agency
 * view.
 */
public class SavedStopNoRecycleView extends RecyclerView.Adapter<SavedStopNoRecycleView.ViewHolder> {
    Context mContext;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    int getP;
    ProgressDialog progressDialog;
    private static final String HUAWEI_MANUFACTURER = "Huawei";
    ArrayList<String> mDataSet;
    /**
     * Parallel lists indexed like mJsonArray; stop_id_list, agency_list and id_list are cleared
     * and refilled on each bind.
     */
    ArrayList<String> station_name_list = new ArrayList<>();
    ArrayList<String> stop_id_list = new ArrayList<>();
    ArrayList<String> agency_list = new ArrayList<>();
    ArrayList<String> id_list = new ArrayList<>();


    JSONArray mJsonArray;


    public SavedStopNoRecycleView( Context ctx, JSONArray mJsonArray1) {
        mContext= ctx;
        mJsonArray = mJsonArray1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.saved_stop_no_card,viewGroup,false);
        // Fonts load from assets on each holder creation and are shared by all later binds.
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new dialog is built on each bind and kept in the shared field; this method does not
        // show it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Loading...");
        getP =position;

            // Rebuild the lists from the current data so positions match after deletions
            stop_id_list.clear();
            agency_list.clear();
            id_list.clear();

            // getString throws JSONException on a missing key. The toast reports it and the loop
            // moves on to the next entry.
            for(int i=0;i<mJsonArray.length();i++){
                try {
                    JSONObject jsonObject = mJsonArray.getJSONObject(i);
                    stop_id_list.add(jsonObject.getString("stop_id"));
                    agency_list.add(jsonObject.getString("route"));
                    id_list.add(jsonObject.getString("id"));

                } catch (JSONException e) {
                    Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
                }

            }



            holder.stopIdTv.setTypeface(myCustomFont);
            // For stop_id 1234 the row reads Stop# 1234, and the agency view shows the route
            // value.
            holder.stopIdTv.setText("Stop# "+stop_id_list.get(position));
            holder.agencyTv.setText(agency_list.get(position));

            holder.stopIdTv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stop number is sent under both stop_id and stop_name; no other
                            // extras are passed.
                            Intent intent = new Intent(mContext,StopNoResultActivity.class);
                            intent.putExtra("stop_id",stop_id_list.get(position));
                            intent.putExtra("stop_name",stop_id_list.get(position));
                            mContext.startActivity(intent);
                        }
                    }
            );
        holder.agencyTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,StopNoResultActivity.class);
                        intent.putExtra("stop_id",stop_id_list.get(position));
                        intent.putExtra("stop_name",stop_id_list.get(position));
                        mContext.startActivity(intent);
                    }
                }
        );
            holder.stopIdTv.setTypeface(myCustomFont);
            holder.agencyTv.setTypeface(myCustomFont);

            holder.deleteIconImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String json_array_string = "";
                        try {
                            // Reads the stored list. Malformed JSON throws JSONException, which is
                            // caught below and shown as a toast. An empty string skips the delete.
                            json_array_string = Utility.getStringSharedPreferences(mContext, Constants.SAVE_STOP_NO_JSON);

                            if (!json_array_string.isEmpty()) {
                                JSONArray jsonArray = new JSONArray(json_array_string);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Stored ids join the stop number and the route with no
                                    // separator: stop_id 1234 with route 7 matches id 12347.
                                    if (jsonObject.getString("id").equals(stop_id_list.get(position)+agency_list.get(position))) {

                                       Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                                        // The same index is removed from the stored array and the
                                        // adapter's array, so both must list the stops in the same
                                        // order. The write-back and the notifications follow each
                                        // removal.
                                        jsonArray.remove(i);
                                        mJsonArray.remove(i);
                                        Utility.setStringSharedPreference(mContext, Constants.SAVE_STOP_NO_JSON, jsonArray.toString());
                                        Log.e("url","stop no saved" + jsonArray.toString());
                                        notifyItemRemoved(i);
                                        // The rows below move up one: rebinding them gives their
                                        // listeners the new position.
                                        notifyItemRangeChanged(i, mJsonArray.length() - i);

                                    }
                                }
                                // Logs the stored array after the loop, whether or not a match was
                                // removed.
                                Log.e("url", "fav " + jsonArray.toString());
                            }
                        }  catch (JSONException e1) {
                            Toast.makeText(mContext,""+e1.toString(),Toast.LENGTH_SHORT).show();
                            Log.e("url",e1.toString());
                        }
                    }
                }
            );

    }


    @Override
    public int getItemCount() {
        // Counts mJsonArray, so each delete lowers the count before notifyItemRemoved runs.
        return mJsonArray.length();
    }


     /**
      * Looks up the row's views by id once per inflated saved_stop_no_card.
      */
     class ViewHolder extends RecyclerView.ViewHolder {
        TextView stopIdTv;
        TextView agencyTv;
        TextView typeTv;
        ImageView deleteIconImg;

        public ViewHolder(View itemView) {
            super(itemView);
            stopIdTv =(TextView) itemView.findViewById(R.id.stop_id);
            agencyTv = (TextView) itemView.findViewById(R.id.agency);
            typeTv = (TextView) itemView.findViewById(R.id.type);
            deleteIconImg = (ImageView) itemView.findViewById(R.id.delete_icon);
        }
    }


}
