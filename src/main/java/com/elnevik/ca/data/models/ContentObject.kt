/*
 * Stores in Realm whether the content with each id has been read.
 */
package com.elnevik.ca.data.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ContentObject : RealmObject() {
    @PrimaryKey
    var id: String? = null

    var hasRead: Boolean = false
}
