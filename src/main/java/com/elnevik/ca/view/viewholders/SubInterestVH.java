/*
 * Binds a SubInterestResponse as a text chip whose background marks whether it is selected.
 * setChecked both styles the chip and writes the flag back onto the bound item.
 */
package com.elnevik.ca.view.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnevik.ca.R;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.SubInterestResponse;
import com.elnevik.ca.interfaces.Listable;

public class SubInterestVH extends BaseViewHolder {

    private TextView subIntTextView;
    private SubInterestResponse subInterestResponse;

    public SubInterestVH(View itemView, OnItemClickListener.OnItemClickCallback clickCallback) {

        super(itemView, clickCallback);
        subIntTextView = itemView.findViewById(R.id.txt_subinterestitem_name);

        subIntTextView.setOnClickListener(view -> {
            setChecked(subInterestResponse.isSelected());
        });

    }

    @Override
    public void draw(Listable item) {
        super.draw(item);
        // Kept in a field so the click handler works on the item bound last; before the first draw
        // it is null.
        subInterestResponse = (SubInterestResponse) item;
        subIntTextView.setText(subInterestResponse.getName());
        // mark as selected for ui
        setChecked(subInterestResponse.isSelected());
    }

    /**
     * Only the unselected branch sets the text colour; the selected branch changes only the
     * background, so the text colour stays as last set on the reused view.
     */
    private void setChecked(boolean checked) {
        if(checked)
            subIntTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        else {
            subIntTextView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            subIntTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
        // Writes the flag back onto the bound item, so draw must have run before any call here.
        subInterestResponse.setSelected(checked);

    }
}
