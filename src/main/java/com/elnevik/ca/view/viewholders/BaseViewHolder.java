package com.elnevik.ca.view.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.interfaces.Listable;

/**
 * Base of the list holders. draw keeps the bound item, so a click on an attached view reports that
 * item and the holder's current adapter position to the callback.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final OnItemClickListener.OnItemClickCallback mItemClickCallback;
    private Listable mItem;

    public BaseViewHolder(View itemView, OnItemClickListener.OnItemClickCallback itemClickCallback) {
        super(itemView);
        this.mItemClickCallback = itemClickCallback;
    }

    public void draw(Listable item) {
        mItem = item;
    }

    protected void attachClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(v -> mItemClickCallback.onItemClicked(v, mItem, getAdapterPosition()));
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    protected void makeGone(View view) {
        view.setVisibility(View.GONE);
    }

    protected void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
