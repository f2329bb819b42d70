/*
 * Maps challenge status strings to states; fromString matches case-sensitively and falls back to
 * NONE for unknown text.
 */
package com.elnevik.ca.enumerators

enum class ChallengeState(val status: String) {
    NONE("none"),
    ACTIVE("active"),
    INACTIVE("inactive"),
    FINISHED("finished");

    fun fromString(status: String): ChallengeState {
        return ChallengeState.values().firstOrNull { it.status == status } ?: NONE
    }
}
