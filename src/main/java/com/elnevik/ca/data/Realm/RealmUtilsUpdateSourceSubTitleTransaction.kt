/*
 * Overwrites the subtitle of the source with the given id; no status, sync flag or timestamp
 * changes, and an unknown id does nothing.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Source
import io.realm.Realm

internal class RealmUtilsUpdateSourceSubTitleTransaction(
    private val sourceId: String,
    private val newSubtitle: String
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm?.where(Source::class.java)?.equalTo("id", sourceId)?.findFirst()?.apply {
            subtitle = newSubtitle
        }
    }
}
