/*
 * Records a previous and a new country string, both mutable.
 */
package com.elnevik.ca.data.events

class CountryChangedEvent(
    var oldCountry: String,
    var newCountry: String
)
