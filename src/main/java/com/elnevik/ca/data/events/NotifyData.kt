/*
 * Holds position and commentCount, and since notify defaults first, callers skipping it must name
 * the others.
 */
package com.elnevik.ca.data.events

class NotifyData(
    var notify: Boolean = true,
    var position: Int,
    var commentCount: Int
)
