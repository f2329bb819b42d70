/*
 * Holds one mutable isTheamChanged flag supplied at construction.
 */
package com.elnevik.ca.data.events

class ConfigChangeEvent(
    var isTheamChanged: Boolean
)
