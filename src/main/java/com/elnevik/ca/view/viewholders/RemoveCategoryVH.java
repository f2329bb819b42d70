/*
 * Binds a Category as a row with remove, move-up and move-down controls. draw sets only the title,
 * while the row and all three controls are handed to attachClickListener, so every tap on them
 * reaches the same click callback.
 */
package com.elnevik.ca.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnevik.ca.R;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.Category;
import com.elnevik.ca.interfaces.Listable;

public class RemoveCategoryVH extends BaseViewHolder {

    TextView removeImageView;
    TextView titleTextView;
    ImageView arrowUpImageView;
    ImageView arrowDownImageView;

    public RemoveCategoryVH(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {
        super(itemView, mItemClickCallback);

        removeImageView = itemView.findViewById(R.id.img_myCategoryItem_remove);
        titleTextView = itemView.findViewById(R.id.txt_myCategoryItem_title);
        arrowUpImageView = itemView.findViewById(R.id.imgMyCategoryItemUp);
        arrowDownImageView = itemView.findViewById(R.id.imgMyCategoryItemDown);
        // The four views share one callback, so the callback is where taps on remove and the two
        // arrows are told apart.
        attachClickListener(itemView, removeImageView, arrowUpImageView, arrowDownImageView);

    }


    @Override
    public void draw(Listable item) {
        super.draw(item);
        // The cast assumes only Category items are bound here; the controls keep the look the
        // layout gave them.
        Category category = (Category) item;
        titleTextView.setText(category.getName());
    }
}
