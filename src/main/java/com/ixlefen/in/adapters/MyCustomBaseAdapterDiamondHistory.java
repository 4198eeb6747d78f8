/*
 * Turns a list of DiamondHistoryData into RecyclerView rows inflated from diamonhistory_display,
 * each filling three TextViews with the entry's message, date-time and diamond value. The adapter
 * keeps the caller's list reference, so getItemCount always reports that list's current size.
 */
package com.ixlefen.in.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.R;
import com.ixlefen.in.models.DiamondHistoryData;

import java.util.List;

public class MyCustomBaseAdapterDiamondHistory extends RecyclerView.Adapter<MyCustomBaseAdapterDiamondHistory.MyViewHolder> {

    private LayoutInflater mInflater;
    Context context;
    private List<DiamondHistoryData> searchArrayList;

    public MyCustomBaseAdapterDiamondHistory(Context context, List<DiamondHistoryData> searchArrayList) {
        this.searchArrayList = searchArrayList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // while leaving RecyclerView to attach the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.diamonhistory_display, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position comes from RecyclerView and lies in [0, getItemCount()), so get(position) stays
        // in bounds as long as the list is not changed without notifying the adapter.
        holder.message.setText(searchArrayList.get(position).getMessage());
        holder.heading.setText(searchArrayList.get(position).getDttime());
        holder.diamond.setText(searchArrayList.get(position).getDiamond());
    }

    @Override
    public int getItemCount() {
        return searchArrayList.size();
    }


    /**
     * Looks up the three TextViews once per inflated row, so each rebind only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView message, heading, diamond;

        public MyViewHolder(View v) {
            super(v);
            message = v.findViewById(R.id.message);
            heading = v.findViewById(R.id.heading);
            diamond = v.findViewById(R.id.diamond);
        }
    }
}
