package com.elnevik.ca.view.activities;

import com.elnevik.ca.R;

public enum ToolbarItem {
    /**
     * Represents a toolbar item which contains no icon.
     */
    NONE(0),
    RIGHT_MENU(R.drawable.ic_light_burger_menu),
    /**
     * Represents a toolbar item which contains a back icon.
     */
    RIGHT_BACK(R.drawable.ic_light_back),
    EDIT_ICON(R.drawable.ic_edit_white),
    /**
     * TEXT and IMAGE use icon 0 like NONE, so they have no drawable resource.
     */
    TEXT(0),
    IMAGE(0);

    public int icon;

    ToolbarItem(int icon) {
        this.icon = icon;
    }
}
