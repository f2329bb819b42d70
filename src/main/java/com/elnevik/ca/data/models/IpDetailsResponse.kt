/*
 * Wraps one IpDetails value in its data property.
 */
package com.elnevik.ca.data.models

data class IpDetailsResponse(
    val data:IpDetails
)
