package com.elnevik.ca.common;

import android.view.View;

import com.elnevik.ca.interfaces.Listable;

public interface OnItemClickListener {
    /**
     * Gets the clicked view, the item bound to its holder and the holder's adapter position.
     */
    interface OnItemClickCallback {
        void onItemClicked(View view, Listable listableItem, int position);
    }
}
