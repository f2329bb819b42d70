/*
 * Declares an empty class with no fields, so its type is its only information.
 */
package com.elnevik.ca.data.events

class BlockEvent
