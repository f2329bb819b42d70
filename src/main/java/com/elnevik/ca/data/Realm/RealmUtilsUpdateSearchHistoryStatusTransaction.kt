/*
 * Marks one unsynced search-history entry for this query as synced. Sorting on updatedAt ascending
 * picks the oldest pending entry, for example times 5 and 9 pick 5.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.SearchHistory
import io.realm.Realm

internal class RealmUtilsUpdateSearchHistoryStatusTransaction(private val queryText: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(SearchHistory::class.java)?.equalTo("query", queryText)?.equalTo("sync", false)
            ?.sort("updatedAt")?.findFirst()?.apply {
                sync = true
            }
    }
}
