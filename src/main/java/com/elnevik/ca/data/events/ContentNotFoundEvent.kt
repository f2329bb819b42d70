/*
 * Holds a content identifier and a position in mutable fields, and init runs after their
 * initialisers so the arguments replace them.
 */
package com.elnevik.ca.data.events

class ContentNotFoundEvent(
    contentID: String,
    position: Int
) {
    var contentID: String = ""
    var position: Int = -1

    init {
        this.contentID = contentID
        this.position = position
    }
}
