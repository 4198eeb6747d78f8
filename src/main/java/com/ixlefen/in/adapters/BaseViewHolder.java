/*
 * Base RecyclerView holder that stores the position given to onBind before running the subclass's
 * clear hook; getCurrentPosition later returns that stored position.
 */
package com.ixlefen.in.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clear();

    public void onBind(int position) {
        mCurrentPosition = position;
        clear();

    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
