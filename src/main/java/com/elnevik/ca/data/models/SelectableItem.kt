package com.elnevik.ca.data.models

/**
 * One choice of a SelectableLayout row; at most one item of a row is selected.
 */
class SelectableItem(var id: Int, var name: String?, var isSelected: Boolean = false)
