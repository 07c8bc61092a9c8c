/*
 * Shows one card per alert held in a JSON array: each element's "msg" is the body text, and "Route
 * " followed by its "desc" is the title. onCreateViewHolder inflates the card and loads both
 * typefaces into fields. onBindViewHolder then applies those fonts, so a view must be created
 * before any bind uses them, which RecyclerView ensures. Cards have no click handling, and rows
 * are read only from the array.
 */
package com.garnetro.trimet_app.adapter;

import android.content.Context;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertRecycleView extends RecyclerView.Adapter<AlertRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> mDataSet;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    ArrayList<String> text_list =new ArrayList<>();
    ArrayList<String>title_list =new ArrayList<>();
    JSONArray jsonArray;
    String route_M;
    int getP;

    /**
     * The array is stored by reference and re-read on every bind, so later changes to it show up
     * in rows bound afterwards.
     */
    public  AlertRecycleView(Context mContext, JSONArray jsonArray){
        this.mContext=mContext;
        this.jsonArray=jsonArray;
    }

    @Override
    public AlertRecycleView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.alert_bus_card, parent, false);
        // Fonts are reloaded from assets each time a card view is created and are shared by every
        // row through these fields.
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        Log.e("url", "Stop List Recycle"+jsonArray.toString());

        return new AlertRecycleView.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlertRecycleView.ViewHolder holder, int position) {
        getP=position;
        // Every bind rebuilds both lists from the whole array, so they hold one pass at a time.
        text_list.clear();
        title_list.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                text_list.add(jsonObject.getString("msg"));
                title_list.add("Route "+jsonObject.getString("desc"));



            } catch (JSONException e) {
                // An element that fails to parse is reported with a toast and adds nothing to
                // either list; the loop moves on to the next element.
                Toast.makeText(mContext, "Bus stop List recycle"+e.toString(), Toast.LENGTH_SHORT).show();

            }


        }

        // Only the row's own entry is used; for position 2 the card shows the third element's
        // "msg" and "Route " plus its "desc".
        holder.textTv.setText(text_list.get(position));
        holder.textTv.setTypeface(myCustomFont);
        holder.titleTv.setText(title_list.get(position));
        holder.titleTv.setTypeface(myCustomFontDark);;


    }

    @Override
    public int getItemCount() {
        // The count comes from the array, not the lists, which stay empty until the first bind.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTv;
        TextView titleTv;


        LinearLayout ll1;

        public ViewHolder(View itemView) {
            super(itemView);
            textTv = (TextView) itemView.findViewById(R.id.alert_msg);
            titleTv=(TextView)itemView.findViewById(R.id.title);
            ll1 = (LinearLayout)itemView.findViewById(R.id.current_ll);
        }
    }
}
