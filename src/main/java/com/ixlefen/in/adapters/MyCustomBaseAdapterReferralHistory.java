/*
 * Turns a list of ReferralHistoryData into RecyclerView rows inflated from
 * referralhistory_display, filling one TextView with the entry's message and another with its
 * date-time. The adapter keeps the caller's list reference, so getItemCount always reports that
 * list's current size.
 */
package com.ixlefen.in.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.R;
import com.ixlefen.in.models.ReferralHistoryData;

import java.util.ArrayList;

public class MyCustomBaseAdapterReferralHistory extends RecyclerView.Adapter<MyCustomBaseAdapterReferralHistory.MyViewHolder> {

    private LayoutInflater mInflater;
    Context context;
    private ArrayList<ReferralHistoryData> searchArrayList;

    public MyCustomBaseAdapterReferralHistory(Context context, ArrayList<ReferralHistoryData> searchArrayList) {
        this.searchArrayList = searchArrayList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.referralhistory_display, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Reads the item once per bind, and both fields then come from that same object.
        ReferralHistoryData data = searchArrayList.get(position);
        holder.message.setText(data.getMessage());
        holder.heading.setText(data.getDttime());
    }

    @Override
    public int getItemCount() {
        return searchArrayList.size();
    }


    /**
     * Looks up the two TextViews once per inflated row, so each rebind only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView message, heading;

        public MyViewHolder(View v) {
            super(v);
            message = v.findViewById(R.id.message);
            heading = v.findViewById(R.id.heading);
        }
    }
}
