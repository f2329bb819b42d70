/*
 * Writes the given user token to Realm, inserting it or overwriting the row with the same primary
 * key.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.UserToken
import io.realm.Realm

internal class RealmUtilsCreateNewTokenTransaction(private val userToken: UserToken) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(userToken)
    }
}
