/*
 * Binds an InterestResponse as a tile that can be toggled, and caps how many tiles can be selected
 * at once. A static counter shared by every instance tracks the selection count. setChecked
 * changes the check icon, the image's saturation filter, the item's selected flag and that counter
 * together. A tap toggles the bound item and then hands it to the OnItemSelectedListener set
 * through setClickListenerSelection, which has to be set before the first tap.
 */
package com.elnevik.ca.view.viewholders;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnevik.ca.R;
import com.elnevik.ca.common.CheckedLinearLayout;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.InterestResponse;
import com.elnevik.ca.interfaces.Listable;

public class SelectableViewHolder extends BaseViewHolder  {

    // to limit the selection to maximum 3 items.
    private static final int MAXIMUM_ITEM_SELECTED = 3;

    public static final int MULTI_SELECTION = 2;

    private OnItemSelectedListener itemSelectedListener;

    private ImageView tagImageView;
    private ImageView checkIconImageView;
    private TextView tagNameTextView;


    /**
     * Static, so one count is shared by all instances for the life of the process; it only changes
     * through setChecked, so items that arrive already selected are not added to it.
     */
    private static int counter = 0;
    private CheckedLinearLayout checkableLinearLayout;
    private InterestResponse mItem;

    public interface OnItemSelectedListener{
       void onItemSelected(InterestResponse item);
    }

    public SelectableViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {
        super(itemView, mItemClickCallback);
        tagImageView = itemView.findViewById(R.id.img_interestitem_interestimage);
        checkIconImageView = itemView.findViewById(R.id.img_interestitem_checkimage);
        tagNameTextView = itemView.findViewById(R.id.txt_interestitem_interestname);
        checkableLinearLayout = itemView.findViewById(R.id.checkable_interestitem);
        // Taps are handled here on the checkable layout rather than through attachClickListener.
        checkableLinearLayout.setOnClickListener(view -> {
            if (getItem() != null) {
                if (getItem().isSelected())
                  setChecked(false);
                else
                  setChecked(true);}
            // Runs even when the cap blocked the change, and then passes the item with its flag
            // unchanged; with no item bound it passes null.
            itemSelectedListener.onItemSelected(mItem);
        });
    }

    public void setClickListenerSelection(OnItemSelectedListener clickListener){
        this.itemSelectedListener = clickListener;
    }

    /**
     * Saturation 1 keeps the original colours and 0 gives greyscale; the int is widened to the
     * float that setSaturation takes.
     */
    public ColorMatrixColorFilter makeWhiteAndBlackImage(int saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        return filter;
    }
    @Override
    public void draw(Listable item) {

        // Unlike the other holders, draw does not call super.draw.
        InterestResponse selectableItem = (InterestResponse) item;
        //load item data
        String interestName = selectableItem.getName();
        tagNameTextView.setText(interestName);
        setmItem(selectableItem);

        // Passing the item's own flag always passes the guard and never moves counter, so this
        // only brings the visuals in line.
        setChecked(selectableItem.isSelected());

    }

    private InterestResponse getItem() {
        return mItem;
    }

    private void setmItem(InterestResponse mItem) {
        this.mItem = mItem;
    }

    /**
     * Example: with counter at 3, a tap on an unselected tile calls setChecked(true); the guard
     * fails (checked, not selected, 3 < 3 false), so nothing changes. A tap on a selected tile
     * calls setChecked(false), which drops counter to 2, so another tile can then be selected.
     */
    private void setChecked(boolean checked) {
        // counter holds how many items are selected. Selecting one more once MAXIMUM_ITEM_SELECTED
        // are selected leaves both the visuals and the item flag unchanged.
        if(!checked || mItem.isSelected() || counter<MAXIMUM_ITEM_SELECTED) {
            if (checked) {
                checkIconImageView.setImageResource(R.drawable.check_mark_image);
                tagImageView.setColorFilter(makeWhiteAndBlackImage(1));
            } else {
                checkIconImageView.setImageResource(0);
                tagImageView.setColorFilter(makeWhiteAndBlackImage(0));
            }
            // counter moves only on a real change of state, so repeated calls with the same value
            // leave it unchanged.
            if (checked != mItem.isSelected())
                counter += checked ? 1 : -1;
            mItem.setSelected(checked);
        }
    }

}
