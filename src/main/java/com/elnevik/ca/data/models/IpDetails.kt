/*
 * Pairs a country code with a city name.
 */
package com.elnevik.ca.data.models

data class IpDetails(
    val country_code:String,
    val city:String
)
