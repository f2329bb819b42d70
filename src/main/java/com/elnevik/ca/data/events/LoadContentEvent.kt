/*
 * Carries two required flags, and loadSnowPlow defaults to true when it is omitted.
 */
package com.elnevik.ca.data.events

class LoadContentEvent(
    var loadData: Boolean,
    var changeTabsOrder: Boolean,
    var loadSnowPlow: Boolean = true
)
