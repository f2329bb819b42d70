/*
 * Couples a Source with a mutable isAdded flag telling whether it was added.
 */
package com.elnevik.ca.data.events

import com.elnevik.ca.data.models.Source

class SourcesChangeEvent(
    var source: Source,
    var isAdded: Boolean
)
