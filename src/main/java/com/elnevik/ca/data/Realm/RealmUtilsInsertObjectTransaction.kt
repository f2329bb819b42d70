/*
 * Upserts any Realm object by primary key, so a model can be saved without its own transaction
 * class.
 */
package com.elnevik.ca.data.Realm

import io.realm.Realm
import io.realm.RealmObject

internal class RealmUtilsInsertObjectTransaction(private val obj: RealmObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(obj)
    }
}
