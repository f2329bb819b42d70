/*
 * Soft-deletes one search-history entry: it keeps the row but hides it, sets the deleted status
 * and clears sync. An id with no row changes nothing.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.Realm

internal class RealmUtilsDeleteSearchHistoryByIdTransaction(private val id: Int) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(SearchHistory::class.java)?.equalTo("id", id)?.findFirst()?.apply {
            shouldShow = false
            status = TransactionStatus.DELETED.text
            sync = false
        }
    }
}
