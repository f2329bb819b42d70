/*
 * Wraps the list of Source results returned by a source search.
 */
package com.elnevik.ca.data.models

data class SourceSearchResponse(var data: List<Source>)
