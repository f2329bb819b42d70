package com.elnevik.ca.common

/**
 * One tab of a CustomTabView: the id reported on click, its title and whether it starts selected.
 */
class CustomTabItem(val id: Int, val title: String, var selected: Boolean)
