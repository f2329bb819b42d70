/*
 * Holds one mutable showHomeCoachMark flag supplied at construction.
 */
package com.elnevik.ca.data.events

class CoachMarkEvent(
    var showHomeCoachMark: Boolean
)
