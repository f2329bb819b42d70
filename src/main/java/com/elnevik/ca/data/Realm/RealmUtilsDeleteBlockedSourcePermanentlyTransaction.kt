/*
 * Permanently removes every blocked-source row whose id matches; an unmatched id deletes nothing
 * and raises no error.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.BlockedSource
import io.realm.Realm

internal class RealmUtilsDeleteBlockedSourcePermanentlyTransaction(private val id: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(BlockedSource::class.java)?.equalTo("id", id)?.findAll()?.deleteAllFromRealm()
    }
}
