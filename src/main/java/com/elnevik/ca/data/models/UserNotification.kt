/*
 * Immutable notification value with an integer id, a title and a body.
 */
package com.elnevik.ca.data.models

data class UserNotification(val id:Int, val title:String, val body:String)
