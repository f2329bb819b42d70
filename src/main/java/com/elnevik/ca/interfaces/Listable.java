/*
 * Reports which ListItemType, and so which holder and layout, an item uses.
 */
package com.elnevik.ca.interfaces;

import com.elnevik.ca.enumerators.ListItemType;

public interface Listable {
    ListItemType getListItemType();
}
