/*
 * Wraps a list of content items and, unlike the list response, has no pagination field.
 */
package com.elnevik.ca.data.models

data class ContentSearchResponse(
    var data: List<ContentData>
)
