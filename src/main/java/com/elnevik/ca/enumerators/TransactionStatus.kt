/*
 * Maps transaction status text to constants; fromString compares ignoring case, so "created" finds
 * CREATED, and otherwise returns null.
 */
package com.elnevik.ca.enumerators

enum class TransactionStatus(val text: String) {
    CREATED("Created"),
    DELETED("Deleted"),
    TRUNCATED("Truncated"),
    UPDATED("Updated");

    companion object {
        fun fromString(text: String) = TransactionStatus.values().firstOrNull { it.text.equals(text, ignoreCase = true) }
    }
}
