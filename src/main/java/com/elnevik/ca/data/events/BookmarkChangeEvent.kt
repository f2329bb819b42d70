/*
 * Wraps one mutable loadData flag, set at construction and reassignable later.
 */
package com.elnevik.ca.data.events

class BookmarkChangeEvent(var loadData: Boolean)
