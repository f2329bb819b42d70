/*
 * Contract exposing a corner-radius setter plus separate radius properties for each corner.
 */
package com.elnevik.ca.interfaces

interface Roundable {
    fun setCornerRadius(cornerRadius: Float)
    var topLeftCornerRadius: Float
    var topRightCornerRadius: Float
    var bottomRightCornerRadius: Float
    var bottomLeftCornerRadius: Float
}
