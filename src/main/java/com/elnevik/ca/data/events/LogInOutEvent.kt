/*
 * Holds an immutable loggedIn flag, with value-based equality from the data class.
 */
package com.elnevik.ca.data.events

data class LogInOutEvent(val loggedIn: Boolean)
