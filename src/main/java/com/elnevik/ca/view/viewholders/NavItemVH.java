/*
 * Binds a NavigationMenuItems entry as a navigation row with a title and an icon, and registers
 * the whole row for taps through attachClickListener.
 */
package com.elnevik.ca.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnevik.ca.R;
import com.elnevik.ca.common.OnItemClickListener;
import com.elnevik.ca.data.models.NavigationMenuItems;
import com.elnevik.ca.interfaces.Listable;

public class NavItemVH extends BaseViewHolder {



    private ImageView menuItemIcon;
    private TextView menuItemTitle;

    public NavItemVH(View itemView, OnItemClickListener.OnItemClickCallback mItemClickCallback) {
        super(itemView, mItemClickCallback);

        menuItemIcon = itemView.findViewById(R.id.imag_navheader_icon);
        menuItemTitle = itemView.findViewById(R.id.txt_navheader_title);
        attachClickListener(itemView);

    }

    @Override
    public void draw(Listable item) {
        super.draw(item);
        // The cast assumes only NavigationMenuItems are bound here, and getMenuItemIcon is used
        // directly as a drawable resource id.
        NavigationMenuItems menuItems = (NavigationMenuItems) item;
        menuItemTitle.setText(menuItems.getMenuItemName());
        menuItemIcon.setImageResource(menuItems.getMenuItemIcon());
    }
}
