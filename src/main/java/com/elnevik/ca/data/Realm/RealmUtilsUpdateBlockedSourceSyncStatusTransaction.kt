/*
 * Marks the blocked source with this id as synced by setting sync true; other fields are left
 * alone, and unknown ids change nothing.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.BlockedSource
import io.realm.Realm

internal class RealmUtilsUpdateBlockedSourceSyncStatusTransaction(private val id: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(BlockedSource::class.java)?.equalTo("id", id)?.findFirst()?.apply {
            sync = true
        }
    }
}
