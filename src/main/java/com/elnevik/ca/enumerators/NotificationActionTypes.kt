/*
 * Maps notification action type strings to constants; fromString ignores case and returns null
 * when nothing matches.
 */
package com.elnevik.ca.enumerators

enum class NotificationActionTypes(val text: String) {
    BREAKING_1ACTION("breaking_v1_1btn"),
    BREAKING_3ACTIONS("breaking_v1_3btn");

    companion object {
        fun fromString(text: String) = values().firstOrNull { it.text.equals(text, ignoreCase = true) }
    }
}
