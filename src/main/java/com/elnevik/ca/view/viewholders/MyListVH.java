/*
 * Binds a MyList as a row with its name, its news count and an icon resolved from the help_icon
 * theme attribute. The whole row is registered for taps through attachClickListener.
 */
package com.elnevik.ca.view.viewholders;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.MyList;
import com.elnevik.ca.interfaces.Listable;

public class MyListVH extends BaseViewHolder {

    TextView myListNameTextView;
    TextView myListCountTextView;
    ImageView myListIconImageView;


    public MyListVH(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {

        super(itemView, mItemClickCallback);
        myListNameTextView =  itemView.findViewById(R.id.txt_mylistitem_title);
        myListCountTextView = itemView.findViewById(R.id.txt_mylistitem_count);
        myListIconImageView = itemView.findViewById(R.id.img_mylistitem_icon);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable item) {
        super.draw(item);
        MyList myListItem = (MyList) item;
        myListNameTextView.setText(myListItem.getName());
        // The count is turned into a String first, because passing an int to setText would be read
        // as a string resource id.
        myListCountTextView.setText(String.valueOf(myListItem.getNewsCount()));
        myListIconImageView.setImageDrawable(getDrawableFromAttr());

    }

    /**
     * Resolves help_icon against the AppTheme style through the active activity's theme, then
     * loads that drawable from the activity's resources; this runs on every bind.
     */
    private Drawable getDrawableFromAttr() {
        TypedArray a = ApplicationHelper.Companion.getActiveActivity().getTheme()
                .obtainStyledAttributes(R.style.AppTheme, new int[] {R.attr.help_icon});
        // 0 is the fallback when AppTheme does not define the attribute; getDrawable with id 0
        // then throws Resources.NotFoundException.
        int attributeResourceId = a.getResourceId(0, 0);
        Drawable drawable =  ApplicationHelper.Companion.getActiveActivity().getResources().getDrawable(attributeResourceId);
        // Recycled once the id is read and before the drawable is returned; the TypedArray must
        // not be touched after this.
        a.recycle();

        return drawable;
    }
}
