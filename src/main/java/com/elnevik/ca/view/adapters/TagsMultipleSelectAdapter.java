/*
 * Shows selectable interest tags and tracks which ones are selected using flags stored on the
 * items themselves. The constructor copies the given items into a typed list, which serves both
 * the item count and selection queries. Each click goes to the selection listener, and with the
 * flag on it first clears every other selected tag and redraws the list.
 */
package com.elnevik.ca.view.adapters;

import android.content.Context;
import android.view.View;

import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.InterestResponse;
import com.elnevik.ca.interfaces.Listable;
import com.elnevik.ca.view.viewholders.BaseViewHolder;
import com.elnevik.ca.view.viewholders.SelectableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for multi-selectable items that are allowed to have one selected item only.
 */
public class TagsMultipleSelectAdapter extends GeneralListAdapter implements OnItemClickListener.OnItemClickCallback {


    SelectableViewHolder.OnItemSelectedListener listener;
    private final List<InterestResponse> mValues;
    /**
     * When true, a click clears every other selected item before the listener is told about the
     * click.
     */
    private boolean isMultiSelectionEnabled;

    public TagsMultipleSelectAdapter(Context context, List<? extends Listable> data, OnItemClickListener.OnItemClickCallback onItemClickCallback, SelectableViewHolder.OnItemSelectedListener listener, boolean isMultiSelectionEnabled) {
        super(context, data, onItemClickCallback);
        this.listener = listener;
        this.isMultiSelectionEnabled =isMultiSelectionEnabled;

        // Holds the same item objects as the data list, so selection flags set on them are visible
        // here; every element must be an InterestResponse or the cast fails.
        mValues = new ArrayList<>();

        for (int i = 0; i < data.size() ; i++) {
            mValues.add((InterestResponse)data.get(i));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Only SelectableViewHolder instances are given the listener and drawn; any other holder
        // type is left unbound.
        if(viewHolder instanceof SelectableViewHolder) {
            SelectableViewHolder selectableViewHolder = (SelectableViewHolder) viewHolder;
            selectableViewHolder.setClickListenerSelection(listener);


            viewHolder.draw(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * A fresh list is built on each call, in adapter order; it is empty when nothing is selected.
     */
    public List<InterestResponse> getSelectedItems() {
        List<InterestResponse> selectedItems = new ArrayList<>();
        for (InterestResponse item : mValues) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    @Override
    public void onItemClicked(View view, Listable listableItem, int position) {
        // implements clicks action for multi select

        InterestResponse interestResponse = (InterestResponse) listableItem;

        if (isMultiSelectionEnabled) {
            for (InterestResponse selectableItem :
                    mValues) {
                // The clicked item's own flag is left as it was, because it is set to true only
                // when it is already true.
                if (!selectableItem.equals(interestResponse) && selectableItem.isSelected()) {
                    selectableItem.setSelected(false);
                } else if (selectableItem.equals(interestResponse) && interestResponse.isSelected()) {
                    selectableItem.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }

        // Runs whether or not multi-selection is on.
        listener.onItemSelected(interestResponse);


    }


}
