/*
 * Clears every search-history row, then writes one placeholder record marked truncated, hidden and
 * unsynced, so the store keeps a record of the wipe.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.Realm

internal object RealmUtilsDeleteAllSearchHistoryTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(SearchHistory::class.java)?.findAll()?.deleteAllFromRealm()

        /**
         * Create new record for truncation status
         */
        val searchHistory = SearchHistory().apply {
            query = "all"
            shouldShow = false
            status = TransactionStatus.TRUNCATED.text
            // With sync false, this placeholder is left for later syncing like any other unsynced
            // history change.
            sync = false
        }
        realm.copyToRealmOrUpdate(searchHistory)
    }

}
