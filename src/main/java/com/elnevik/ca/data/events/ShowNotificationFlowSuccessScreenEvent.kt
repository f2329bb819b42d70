package com.elnevik.ca.data.events

/**
 * Each parameter seeds its own mutable flag; both may be true at once.
 */
class ShowNotificationFlowSuccessScreenEvent(showSuccess: Boolean, showList: Boolean) {
    var showSuccessScreen: Boolean = showSuccess
    var showListScreen: Boolean = showList
}
