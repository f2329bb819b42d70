/*
 * Named sub-interest with a selection flag, listed as a SUB_INTEREST_ITEM row. The no-argument
 * constructor leaves it unselected with an empty name, while the other constructor sets both
 * values.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

class SubInterestResponse : Listable {
    var name: String = ""
    var isSelected: Boolean = false

    override fun getListItemType(): ListItemType {
        return ListItemType.SUB_INTEREST_ITEM
    }

    constructor() {
        name = ""
    }

    constructor(name: String, isSelected: Boolean) {
        this.name = name
        this.isSelected = isSelected
    }
}
