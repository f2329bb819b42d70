/*
 * Leaves the given token as the only stored token.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.UserToken
import io.realm.Realm

internal class RealmUtilsUpdateTokenTransaction(private val userToken: UserToken) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // Existing tokens are deleted first, so a new token with a different primary key still
        // replaces the old one.
        if (realm.where(UserToken::class.java).findFirst() != null) {
            realm.where(UserToken::class.java).findAll().deleteAllFromRealm()
        }
        realm.copyToRealmOrUpdate(userToken)
    }
}
