/*
 * Upserts the given user account inside a Realm transaction, replacing any stored row that has the
 * same primary key.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.UserAccountData
import io.realm.Realm

internal class RealmUtilsAddNewUserAccountTransaction(private val account: UserAccountData) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(account)
    }
}
