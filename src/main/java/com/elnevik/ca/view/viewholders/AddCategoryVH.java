/*
 * Binds a Category as a row that shows its name and an add control. The whole row and the add text
 * view are both given to attachClickListener, so taps on either reach the shared click callback.
 */
package com.elnevik.ca.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elnevik.ca.R;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.Category;
import com.elnevik.ca.interfaces.Listable;

public class AddCategoryVH extends BaseViewHolder {

    private TextView addSourceTextView;
    private TextView titleTextView;

    public AddCategoryVH(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {
        super(itemView, mItemClickCallback);
        this.titleTextView = itemView.findViewById(R.id.txt_addCategoryItem_title);
        this.addSourceTextView = itemView.findViewById(R.id.txt_addCategoryItem_add);
        attachClickListener(itemView, this.addSourceTextView);
    }

    @Override
    public void draw(Listable item) {
        super.draw(item);
        // The cast assumes only Category items are bound here; any other Listable throws
        // ClassCastException.
        Category category = (Category) item;
        titleTextView.setText(category.getName());

        // Set on each bind, so a reused holder always shows the add control enabled.
        addSourceTextView.setEnabled(true);

    }
}
