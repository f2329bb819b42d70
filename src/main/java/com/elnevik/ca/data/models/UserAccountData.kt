/*
 * Realm-stored account record keyed by id, holding name, email, profile picture URL and provider
 * type.
 */
package com.elnevik.ca.data.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UserAccountData : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var name: String? = null
    var email: String? = null
    var profilePicURL: String = ""
    var providerType: String? = null
}
