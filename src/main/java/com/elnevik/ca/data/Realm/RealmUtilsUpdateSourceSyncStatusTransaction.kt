/*
 * Sets sync true on the source with this id and leaves its status and other fields untouched;
 * unknown ids change nothing.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Source
import io.realm.Realm

internal class RealmUtilsUpdateSourceSyncStatusTransaction(private val id: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Source::class.java)?.equalTo("id", id)?.findFirst()?.apply {
            sync = true
        }
    }
}
