/*
 * Carries two independent flags and a nullable Category, and nothing stops both flags being true.
 */
package com.elnevik.ca.data.events

import com.elnevik.ca.data.models.Category

class CategoriesChangeEvent(
    var categoryAddedd: Boolean,
    var categoryRemoved: Boolean,
    var category: Category?
)
