/*
 * Callback receiving a clicked ToolbarItem together with an ImageView.
 */
package com.elnevik.ca.interfaces;

import android.widget.ImageView;

import com.elnevik.ca.view.activities.ToolbarItem;

public interface OnToolbarItemClickListener {
    void onToolbarItemClicked(ToolbarItem toolbarItem, ImageView imageView);
}
