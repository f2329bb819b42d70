/*
 * A selectable interest with a name and an image URL, reported to list code as an INTEREST item.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

class InterestResponse:Listable {
    var isSelected = false
    var name :String = ""
    var imageUrl:String = ""

    override fun getListItemType(): ListItemType {
        return ListItemType.INTEREST
    }

}
