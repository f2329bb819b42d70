/*
 * One menu entry with a name and an Int icon, both nullable, listed as a BURGER_MENU_ITEM.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

class NavigationMenuItems : Listable {
    var menuItemName: String? = null
    var menuItemIcon: Int? = null


    override fun getListItemType(): ListItemType {
        return ListItemType.BURGER_MENU_ITEM

    }
}
