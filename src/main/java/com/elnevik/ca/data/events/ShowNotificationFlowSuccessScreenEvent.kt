/*
 * Maps isEnabled to showSuccessScreen and isClickedSkip to showListScreen, and both stay mutable.
 */
package com.elnevik.ca.data.events

class ShowNotificationFlowSuccessScreenEvent(isEnabled: Boolean, isClickedSkip: Boolean) {
    var showSuccessScreen: Boolean = isEnabled
    var showListScreen: Boolean = isClickedSkip
}
