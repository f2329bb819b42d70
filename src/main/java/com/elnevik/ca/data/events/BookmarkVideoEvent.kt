/*
 * Pairs an integer position with a ContentData item, with data-class equality and copy.
 */
package com.elnevik.ca.data.events

import com.elnevik.ca.data.models.ContentData

data class BookmarkVideoEvent(
    var positionID: Int,
    var contentData: ContentData
)
