/*
 * Both flags have defaults, so RefreshDataEvent() means refresh without a blocked-source change.
 */
package com.elnevik.ca.data.events

class RefreshDataEvent(
    var refreshData: Boolean = true,
    var blockedSourcesChanged: Boolean = false
)
