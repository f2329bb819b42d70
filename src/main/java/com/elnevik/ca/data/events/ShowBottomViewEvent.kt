/*
 * Copies the show constructor argument into the mutable showBottomNavView field.
 */
package com.elnevik.ca.data.events

class ShowBottomViewEvent(show: Boolean) {
    var showBottomNavView: Boolean = show
}
